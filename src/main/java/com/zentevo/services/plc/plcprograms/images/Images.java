/*
 * Holds the file names of the viewer's images. ImagesLoader resolves each name with
 * Class.getResource relative to this package, and ImagePool caches by the same string, so a name
 * here must match a resource file exactly.
 */
package com.zentevo.services.plc.plcprograms.images;

/**
 * List of names of all images in this project.
 *
 */
public class Images {

    // folder icons
    public static final String ICON_FOLDER_OPEN =     "folder.png";
    public static final String ICON_FOLDER_CLOSED =   "folderclosed.png";

    // language icons
    public static final String ICON_ST =              "script.png";
    public static final String ICON_LD =              "ladder.png";
    public static final String ICON_IL =              "il.png";
    public static final String ICON_SFC =             "sfc.png";
    /**
     * Opened and closed variants are separate files and separate cache entries.
     */
    public static final String ICON_SFC_OPENED =      "sfc_opened.png";
    public static final String ICON_SFC_CLOSED =      "sfc_closed.png";
    public static final String ICON_LL984 =           "ll984.png";
    public static final String ICON_LL984_OFF =       "ll984_off.png";
    public static final String ICON_LL984_OPENED =    "ll984_opened.png";
    public static final String ICON_LL984_CLOSED =    "ll984_closed.png";
    public static final String ICON_UNKNOWN =         "unknown.png";
    public static final String ICON_FBD =             "fbd.png";
    public static final String ICON_EMPTY =           "empty.png";

    // logo
    public static final String LOGO_SE =              "Logo_SE_Green.jpg";

    // zoom icon
    public static final String ICON_ZOOM =            "loupe.png";

    // view type icons
    public static final String ICON_LOGICAL_VIEW   =   "logical_view.png";
    /**
     * Pairs with ICON_LOGICAL_VIEW as the two view-type icons.
     */
    public static final String ICON_FUNCTIONAL_VIEW =  "functional_view.png";
}

/*
 * A lazily created singleton that caches ImageIcons by name, so each image file is loaded through
 * ImagesLoader once; getNewImage bypasses the cache.
 */
package com.zentevo.services.plc.plcprograms.images;

import java.awt.Image;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.ImageIcon;

public class ImagePool {

    private Map cache = new TreeMap();

    private static ImagePool instance = null;

    private ImagePool(){
    }

    public ImageIcon getIcon(final String imgName){
        ImageIcon image = (ImageIcon) cache.get(imgName);
        if(image == null){
            image = ImagesLoader.getImageIcon(imgName);
            // A missing image is stored as null, which the lookup above cannot tell apart from no
            // entry, so it is reloaded and logged on every call.
            cache.put(imgName, image);
        }
        return image;
    }

    public static Image getNewImage(final String imgName){
        return ImagesLoader.getImage(imgName);
    }

    public static synchronized ImagePool getInstance() {
        if(instance == null){
            instance = new ImagePool();
        }
        return instance;
    }

    public static ImageIcon getImage(final String nameImg){
        return getInstance().getIcon(nameImg);
    }

}

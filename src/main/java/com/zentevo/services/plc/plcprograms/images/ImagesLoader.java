/*
 * Static helpers that turn an image name into a loaded image by resolving it relative to this
 * class's package. Each one logs through PlcLog and returns null when the resource is absent.
 */
package com.zentevo.services.plc.plcprograms.images;

import com.zentevo.services.plc.plcprograms.utils.PlcLog;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class ImagesLoader {

    public static ImageIcon getImageIcon(final String strName) {
        URL url = ImagesLoader.class.getResource (strName);
        if (url != null) {
            return new ImageIcon (url);
        }

        PlcLog.err_println("ImagesLoader.getImageIcon: Image '"+strName+"' not found !");
        return null;
    }

    public static Image getImage(final String strName) {
        URL url = ImagesLoader.class.getResource (strName);
        if (url != null) {
            try {
                // Reads the whole file now; an IOException is printed and then falls through to
                // the same not-found message and null.
                return ImageIO.read(url);
            }  catch (IOException e) {
                e.printStackTrace();
            }
        }

        PlcLog.err_println("ImagesLoader.getImage: Image '"+strName+"' not found !");
        return null;
    }
}

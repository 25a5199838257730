/*
 * Installs a stroke on a Graphics that must be a Graphics2D, otherwise the cast throws, and
 * returns the previous stroke so the caller can restore it.
 */
package com.zentevo.services.plc.plcprograms.ui;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class UIUtils {

    public static Stroke setStroke(Graphics g, float f) {
        return setStroke(g, new BasicStroke(f));
    }

    public static Stroke setStroke(Graphics g, Stroke stroke) {
        Stroke previous = ((Graphics2D) g).getStroke();
        ((Graphics2D) g).setStroke(stroke);
        return previous;
    }
}

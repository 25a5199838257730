/*
 * Paints a label cell as its label property followed by a colon, inset an eighth of the cell from
 * its corner, and marks selection across the visible clip width.
 */
package com.zentevo.services.plc.plcprograms.ui;

import java.awt.Graphics;
import java.awt.geom.Point2D;

public class CellLabelCellView extends CellView {
    @Override
    public void paint(Graphics g) {
        if (cell == null)
            return;

        prePaint(g);
        Point2D location = getAbsoluteLocation();
        double x = location.getX();
        double y = location.getY();

        double tx = x + getWidth() * 0.125;
        double ty = y + getHeight() * 0.125;
        int fs = CellViewUtils.getFontSize(getHeight(), cell.getCodeMode());
        String name = cell.getProperty("label");
        CellViewUtils.paintString((int) tx, (int) ty, fs, name + ":",
                g);

        // The highlight starts 2 px in and stops 7 px short of the clip width.
        paintSelected(g, x + 2, y, g.getClip().getBounds().width - 7, getHeight());

        postPaint(g);
        super.paint(g);
    }
}

/*
 * Draws a label object in an eight-column, three-row block. The label text is cut to fit seven
 * cells, a colon is appended, and the selection mark is sized to the painted text.
 */
package com.zentevo.services.plc.plcprograms.ui;

import java.awt.Graphics;
import java.awt.geom.Point2D;

/**
 * Label cell view object
 */
public class CellLabelObjectView extends CellView {
    @Override
    public void paint(Graphics g) {
        if (cell == null)
            return;

        prePaint(g);
        Point2D location = getAbsoluteLocation();
        double x = location.getX();
        double y = location.getY();

        int cols = 8;
        int rows = 3;
        int wcell = getWidth();
        int hcell = getHeight();
        int length = (cols - 1) * wcell;
        String name;

        // The text starts one cell in from the block's left edge.
        x += wcell;
        name = cell.getProperty("label");
        int fs = CellViewUtils.getFontSize(hcell * rows * 2, cell.getCodeMode());
        // Truncation happens before the colon is appended, so the colon is kept even when the
        // label is clipped.
        name = CellViewUtils.truncString(name, fs, length, g);
        name = name + ":";
        CellViewUtils.paintString(x, y, fs, name, CellViewUtils.ALIGN_LEFT, g);

        paintSelected(g, CellViewUtils.getStringWidth(
                fs, name, g), getHeight());

        postPaint(g);
        super.paint(g);
    }
}

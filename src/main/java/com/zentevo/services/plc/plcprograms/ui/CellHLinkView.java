/*
 * Draws a horizontal rung segment that can span several grid columns. Its colour depends on
 * whether the left side is available, and it gets the on-stroke only when that side is also
 * powered. The cell counts as on when either its own flag or its vertical-link flag is set.
 */
package com.zentevo.services.plc.plcprograms.ui;

import java.awt.Graphics;
import java.awt.geom.Point2D;

/**
 * Horizontal link cell view
 */
public class CellHLinkView extends CellView {
    @Override
    public boolean isOn() {
        if (this.isOn || this.isVLinkOn) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isExpressionAvailable() {
        return isLeftAvailable();
    }

    @Override
    public void paint(Graphics g) {
        if (cell == null)
            return;

        this.prePaint(g);
        this.setStroke(g, (this.isOn || this.isLeftOn) && this.isLeftAvailable(),
                this.stroke);
        if (this.isLeftAvailable()) {
            g.setColor(this.rightColor);
        } else {
            g.setColor(this.defColor);
        }

        Point2D location = getAbsoluteLocation();
        // The line starts 5% of a cell width left of the cell so it meets the neighbour. For
        // example, x 100, width 20 and span 3 give a line from 99 to 159, or to 161 when the cell
        // is last in line.
        double x1 = location.getX() - 0.05 * getWidth();
        double y1 = location.getY();
        int spanCols = cell.getWidthCol();
        double x2 = x1 + getWidth() * spanCols;
        if (cell.isLastInLine()) {
            x2 += getWidth() * 0.1;
        }
        // The line is drawn at two thirds of the cell height.
        y1 += 2.0 / 3 * getHeight();
        double y2 = y1;
        CellViewUtils.drawLine(x1, y1, x2, y2, g);

        this.postPaint(g);
        super.paint(g);
    }
}

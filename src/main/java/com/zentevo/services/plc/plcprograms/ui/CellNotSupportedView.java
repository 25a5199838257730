/*
 * Draws a cell that has no dedicated view as a box in red and white reading Unsupported, laid over
 * a horizontal line that keeps the rung connected across the cell's span. Its on state comes from
 * the cell's expression property.
 */
package com.zentevo.services.plc.plcprograms.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Point2D;

public class CellNotSupportedView extends CellView {

	@Override
	public void paint(Graphics g) {
		if (cell == null)
			return;

		prePaint(g);

		Point2D location = getAbsoluteLocation();
		double x = location.getX();
		double y = location.getY();

		// The line sits at two thirds of the height; lx, a third of the way across, splits it into
		// a left part and a right part.
		double lx = (int) (x + (int) (1.0 / 3 * getWidth()));
		double ly = (int) (y + (int) (2.0 / 3 * getHeight()));
		double x1 = x;
		// With a left link, the line starts a tenth of a width further left to meet it.
		if (cell.hasLeftLink(cell.getCol(), cell.getRow())) {
			x1 = x - getWidth() * 0.1;
		}
		CellViewUtils.drawLine(x1, ly, lx, ly, g);

		int spanCols = cell.getWidthCol();
		// The right part runs to a tenth of a width short of the end of the spanned columns.
		g.drawLine((int) lx, (int) ly, (int) (x + getWidth() * spanCols - getWidth() * 0.1), (int) ly);

		double rx = x + (int) (getWidth() * 0.25);
		double ry = (int) (y + (int) (getHeight() * 0.25));
		// The box starts a quarter width in and is half a width narrower than the span. For
		// example, width 40 across 2 columns gives a box 60 wide, from x+10 to x+70.
		int rw = getWidth() * spanCols - (int) (getWidth() * 0.5);
		int rh = (int) (getHeight() * 0.75);
		g.setColor(Color.red);
		CellViewUtils.paintRect(rx, ry, rw, rh, Color.WHITE, g);

		int fs = CellViewUtils.getFontSize(getHeight(), cell.getCodeMode());
		// The text is 70% of the normal font size.
		fs = (int) (fs * 0.7);
		CellViewUtils.paintStringCentered((int) rx, (int) rx + rw, (int) (ry
				+ rh / 2), fs, "Unsupported", g);

		postPaint(g);
		super.paint(g);
	}

	@Override
	public boolean isExpressionOn() {
		if (cell != null) {
			return isExpressionOn(cell.getProperty("expression"));
		}
		return false;
	}

	@Override
	public boolean isExpressionAvailable() {
		// True only when the expression has a runtime value and the left side is available.
		if (cell.getRTValue(cell.getProperty("expression")) != null)
			if (isLeftAvailable()) {
				return true;
			}
		return false;
	}

}

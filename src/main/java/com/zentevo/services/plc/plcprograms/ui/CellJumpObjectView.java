/*
 * Draws a jump object in an eight-column, three-row block as a horizontal line ending in two
 * right-pointing chevrons half a cell apart, and writes the cell's label property above it.
 */
package com.zentevo.services.plc.plcprograms.ui;

import java.awt.Graphics;
import java.awt.geom.Point2D;

public class CellJumpObjectView extends CellView {
	
	@Override
	public void paint(Graphics g) {
		if (cell == null)
			return;

		prePaint(g);

		/* Draw goto variable */
		Point2D location = getAbsoluteLocation();
		double x = location.getX();
		double y = location.getY();
		double x1, y1, x2, y2;
		int cols = 8;
		int rows = 3;
		int wcell = getWidth();
		int hcell = getHeight();
		
		// This is the tip of the first chevron: with a cell width of 10, x1 = x + 4*10 + 5 = x +
		// 45.
		x1 = x + ((cols / 2) * wcell);
		x1 += wcell/2;
		
		// The line runs at two thirds of the block's three-row height.
		y1 = y + 2.0 / 3 * hcell * rows;
		y2 = y1;
		CellViewUtils.drawLine(x, y1, x1, y2, g);
		
		// Each wing goes back one cell width from the tip, two thirds of a cell height above or
		// below the line.
		x2 = x1 - wcell;
		y2 = y1 - hcell * (2.0 / 3);
		CellViewUtils.drawLine(x1, y1, x2, y2, g);
		y2 = y1 + hcell * (2.0 / 3);
		CellViewUtils.drawLine(x1, y1, x2, y2, g);
		
		x2 = x + ((cols / 2 + 1) * wcell);
		double x3 = x2 - wcell;
		// y2 still holds the lower wing's y from the previous stroke, so the second chevron's
		// lower wing is drawn first.
		CellViewUtils.drawLine(x2, y1, x3, y2, g);
		y2 = y1 - hcell * (2.0 / 3);
		CellViewUtils.drawLine(x2, y1, x3, y2, g);
		
		//Paint the label
		String label = cell.getProperty("label");
		// The font size is derived from twice the block height.
		int fontSize = CellViewUtils.getFontSize(hcell * rows * 2, cell.getCodeMode()); 
		x = x + cols * wcell / 2;
		y = y + hcell - fontSize;
		CellViewUtils.paintString(x, y, fontSize, label, g);

		postPaint(g);
		super.paint(g);
	}
}

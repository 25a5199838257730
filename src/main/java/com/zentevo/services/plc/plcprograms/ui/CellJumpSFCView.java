/*
 * Draws an SFC jump as a white-filled six-point tag, pointed at the right and notched at the left.
 * The step name is clipped to fit inside it, and a short vertical connector runs into its top.
 */
package com.zentevo.services.plc.plcprograms.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Point2D;

public class CellJumpSFCView extends CellView {
	@Override
	public void paint(Graphics g) {
		if (cell == null)
			return;

		prePaint(g);
		Point2D location = getAbsoluteLocation();
		double x = location.getX();
		double y = location.getY();
		int wcell = getWidth();
		int hcell = getHeight();
		// The tag is 80% of a cell wide and half a cell high. For example, a 40x20 cell gives a
		// 32x10 tag with a 4 px notch and point and a 5 px half-height.
		int phw = (int)((wcell * 8) * 0.1);
		int phh = (int)(hcell * 0.5);
		int px = (int)x + (int)(wcell * 0.1);
		int py = (int)y + (int)(hcell * 0.25);
		int nPoints = 6;
		int polV = wcell / 10;
		int polH = phh / 2;
		int xP[] = new int[nPoints];
		int yP[] = new int[nPoints];
		xP[0] = px;
		yP[0] = py;
		xP[1] = px + phw - polV;
		yP[1] = py;
		xP[2] = px + phw;
		yP[2] = py + polH;
		xP[3] = px + phw - polV;
		yP[3] = py + phh;
		xP[4] = px;
		yP[4] = py + phh;
		xP[5] = px + polV;
		yP[5] = py + polH;
		// The current colour is saved so the selection colour only affects the polygon and is
		// restored before the text.
		Color color = g.getColor();
		if (isSelected())
			g.setColor(FOREGROUND_SELECTED_COLOR);
		CellViewUtils.drawPolygon(xP, yP, nPoints, Color.white, g);
		g.setColor(color);
		int fs = CellViewUtils.getFontSize(getHeight(), cell.getCodeMode());
		String name = cell.getProperty("stepName");
		if (name != null)
			CellViewUtils.paintString(px + (int)(phw * 0.1), py + hcell * 0.1, fs, CellViewUtils.truncString(name, fs, phw, g), CellViewUtils.ALIGN_LEFT, g);
		x = x + wcell / 2;
		// The connector starts just above the tag, or at the top of the cell when a cell lies to
		// the north so the two join.
		double topY = py - hcell * 0.1 / 2D;
		if (cell.hasNorthCell())
			topY = y;
		CellViewUtils.drawLine(x, topY, x, py, g);
		postPaint(g);
	}
}

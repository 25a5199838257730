package com.zentevo.services.plc.plcprograms.ui;

import java.awt.Graphics;
import java.awt.geom.Point2D;

/**
 * Draws the top rail of an alternative branch spanning getWidthCol() columns; the column at
 * relativePos is where the branch opens.
 */
public class CellAltBranchView extends CellView {
	boolean northStep = false;
	int cellRelativePos;
	
	protected void init() {
		super.init();
		// relativePos is a column offset from this cell; parseInt throws if the property is
		// missing or not an integer.
		cellRelativePos = Integer.parseInt(cell.getProperty("relativePos"));
		// Only a step directly above the opening column gets the upward connector in paint.
		if (cell.hasNorthCell(cell.getCol()+cellRelativePos) && 
				cell.getNorthCellView(cell.getCol()+cellRelativePos) instanceof CellStepView )
			northStep=true;
	}
	
	public void paint(Graphics g) {
		if (cell == null) return;
		prePaint(g);
		Point2D x0y0 = getAbsoluteLocation();
		double x0 = x0y0.getX();
		double y0 = x0y0.getY();
		int width = getWidth();
		int height = getHeight();
        int cellWidth = cell.getWidthCol();
        int vlineTopHeight = height/20;
        int vlineLowHeight = 2*height/6;
        int vlineNorthHeight = height/3;
        int hlineAproxWidth = width/20;
        int vlineTipHeight = height/10;
        // Rail sits one tenth of the height below the top; e.g. height 60 puts it at y0+6.
        double yr = y0 + vlineTipHeight;
        for (int i=0; i<cellWidth; i++) {
			double xlSB = x0 + width*i; //x left single branch
			double xrSB = x0 + width*(i+1);//x rigth single branch
			double xsSB = x0 + width*i+(width/2);//x symbol branch (where the line connects to the branch)
			// Each segment stops width/20 short of both column edges; the i>0 segment bridges the
			// gap between neighbours, so only the outer ends stay open.
			CellViewUtils.drawLine(xlSB+hlineAproxWidth, yr, xrSB-hlineAproxWidth, yr, g); //horizontal line
			if (i>0) {
				CellViewUtils.drawLine(xlSB-hlineAproxWidth, yr, xlSB+hlineAproxWidth, yr, g); //aproximate horizontal line at the tip of branch
			}
			// Occupied columns get a drop of a third of the height to reach their symbol; empty
			// ones only a short stub.
			if (cell.hasCell(cell.getCol()+i))
				CellViewUtils.drawLine(xsSB, yr, xsSB, yr+vlineLowHeight, g); //vertical line to connect symbol
			else
				CellViewUtils.drawLine(xsSB, yr, xsSB, yr+vlineTipHeight, g); //little vertical line to connect symbol
			if (i == cellRelativePos){ //vertical line of alt branch at the beggining of branch
				CellViewUtils.drawLine(xsSB, yr, xsSB, yr+vlineTopHeight, g);
				if (northStep) //draw little line connecting to a step (if exists north there)
					CellViewUtils.drawLine(xsSB, yr, xsSB, yr-vlineNorthHeight, g);
			}
		}
		postPaint(g);
	}
}

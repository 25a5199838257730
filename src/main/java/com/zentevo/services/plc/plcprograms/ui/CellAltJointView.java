package com.zentevo.services.plc.plcprograms.ui;

import java.awt.Graphics;
import java.awt.geom.Point2D;

/**
 * Bottom rail where alternative branches join, mirroring CellAltBranchView; the column at
 * relativePos continues downward.
 */
public class CellAltJointView extends CellView {
	int cellRelativePos;
	boolean southStep=false;
	
	protected void init() {
		super.init();
		cellRelativePos = Integer.parseInt(cell.getProperty("relativePos"));
		if (cell.hasSouthCell(cell.getCol()+cellRelativePos) && 
				cell.getSouthCellView(cell.getCol()+cellRelativePos) instanceof CellStepView )
			southStep=true;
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
        // Rail at nine tenths of the height; e.g. height 60 puts it at y0+54.
        double yr = y0 + 9*height/10;
        int hlineAproxWidth = width/20;
        for (int i=0; i<cellWidth; i++) {
			double xlSB = x0 + width*i; //x left single branch
			double xrSB = x0 + width*(i+1);//x rigth single branch
			double xsSB = x0 + width*i+(width/2);//x symbol branch (where the line connects to the branch)
			CellViewUtils.drawLine(xlSB+hlineAproxWidth, yr, xrSB-hlineAproxWidth, yr, g); //horizontal line
			if (i>0) {
				CellViewUtils.drawLine(xlSB-hlineAproxWidth, yr, xlSB+hlineAproxWidth, yr, g); //aproximate horizontal line at the tip of branch
			}
			// Occupied columns rise a third of the height to meet their symbol; empty columns
			// reuse width/20 as stub length.
			if (cell.hasCell(cell.getCol()+i))
				CellViewUtils.drawLine(xsSB, yr, xsSB, yr-2*height/6, g);
			else
				CellViewUtils.drawLine(xsSB, yr, xsSB, yr-hlineAproxWidth, g);//line thats goes up from a single branch
			if (i == cellRelativePos){
				CellViewUtils.drawLine(xsSB, yr, xsSB, yr+hlineAproxWidth, g); //line thats goes down from the jointalt
				// The longer drop of a third of the height reaches a step in the row below.
				if (southStep) //draw little line connecting to a step (if exists south there)
					CellViewUtils.drawLine(xsSB, yr, xsSB, yr+getHeight()/3, g);
			}
			
		}
		postPaint(g);
	}
}

/*
 * Draws the control coil of a ladder cell, chosen by its typeControl property: a return coil shows
 * its label between two arrowheads, and a jump coil shows a wire ending in a double arrowhead. The
 * base view paints last, except when no cell is set.
 */
package com.zentevo.services.plc.plcprograms.ui;

import java.awt.Graphics;
import java.awt.geom.Point2D;

public class CellControlView extends CellView{

	public CellControlView(){
	}
	
	public void paint(Graphics g){
		if (cell==null){
			return;
		}
		double cx;
		double cy;
		double xo;
		double yo;
		Point2D abs=getAbsoluteLocation();
		xo=abs.getX();
		yo=abs.getY();
		// The wire runs at two thirds of the height and the jump tip sits at 80% of the width; a
		// 50 by 30 cell gives offsets 40 and 20.
		cx=(xo+0.8*getWidth());
		cy=(yo+(2.0/3.0)*getHeight());
				
		String typecontrol = cell.getProperty("typeControl");
		if(typecontrol!=null){
			int fontsize=CellViewUtils.getFontSize(getHeight(),cell.getCodeMode());
			
			if (typecontrol.equals("retCoil")){
				String code = cell.getProperty("label");
				if (code==null){
					code="";
				}
				int stringwidth;
				stringwidth = CellViewUtils.paintStringCentered(xo,xo+ getWidth(),cy,fontsize,code,g);
				
				double xini;
				// Left tip sits a tenth of the width outside the label, with arms reaching right a
				// fifth of the width, forming '<'.
				xini=xo + getWidth()/2 - stringwidth/2 - (int)(0.1*getWidth());
				CellViewUtils.drawLine(xo,cy,xini,cy,g);
				double xend=xini + 0.2*getWidth()+1;
				CellViewUtils.drawLine(xini,cy, xend, cy-0.2*getHeight(),g);
				CellViewUtils.drawLine(xini,cy, xend, cy+0.2*getHeight(),g);
				
				// Mirror image on the right, forming '>'.
				xini=xo + getWidth()/2 + stringwidth/2 + (int)(0.1*getWidth());
				xend=xini-0.2*getWidth()+1;
				CellViewUtils.drawLine(xini,cy, xend, cy-0.2*getHeight(),g);
				CellViewUtils.drawLine(xini,cy, xend, cy+(int)(0.2*getHeight()),g);
				
			}
			else if (typecontrol.equals("jumpCoil")){
				
				double xini=xo;
				// With a left neighbour the wire starts a tenth of the width earlier to meet it.
				if(cell.hasLeftLink(cell.getCol(), cell.getRow())){
					xini = (xini - 0.1*getWidth());
				}
				CellViewUtils.drawLine(xini, cy, cx, cy, g);
				xini=cx- (int)(0.2*getWidth())+1;
				CellViewUtils.drawLine(cx,cy,xini,cy-(int)(0.2*getHeight()),g);
				CellViewUtils.drawLine(cx,cy,xini,cy+(int)(0.2*getHeight()),g);
				
				// A second arrowhead an eighth of the height further right makes '>>'.
				xini=xini+(int)(0.125*getHeight());
				CellViewUtils.drawLine(cx+(int)(0.125*getHeight()),cy,xini,cy-(int)(0.2*getHeight()),g);
				CellViewUtils.drawLine(cx+(int)(0.125*getHeight()),cy,xini,cy+(int)(0.2*getHeight()),g);
				CellViewUtils.paintString(xo+(int)(0.125*getWidth()),yo+(int)(0.125*getHeight()),fontsize,cell.getProperty("label"),g);
			}
		}
		super.paint(g);
	}
	
}

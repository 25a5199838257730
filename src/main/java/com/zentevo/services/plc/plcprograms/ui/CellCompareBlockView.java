/*
 * Draws a block spanning getWidthCol cells as a rectangle titled "COMPARE" on a horizontal wire.
 * The cell's expression property is shown inside the rectangle with syntax colouring. After
 * painting, it records where the expression text sits through addTextPosition, then runs postPaint
 * and the superclass paint. The two query methods judge on-state and availability from that same
 * expression property.
 */
package com.zentevo.services.plc.plcprograms.ui;

import com.zentevo.services.plc.plcprograms.ui.edit.TextPaneSyntaxColoring;
import com.zentevo.services.plc.plcprograms.ui.panel.PlcProgramPanel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Point2D;

public class CellCompareBlockView extends CellView {
	/**
	 * One pane per view is reused on every paint, with its font and text reset before each draw.
	 */
	private TextPaneSyntaxColoring expressionPane = new TextPaneSyntaxColoring(PlcProgramPanel.host);
	public void paint(Graphics g) {
		if (cell == null) return;
		prePaint(g);
		Point2D x0y0 = getAbsoluteLocation();
		double x0 = x0y0.getX();
		double y0 = x0y0.getY();
		//horizontal line to connect left to rect block
		 double xLeft = (int)(x0+(int)(1.0/3*getWidth()));
		 double yHorizontalLine = (int)(y0+(int)(2.0/3*getHeight()));
		 double xLeftForLeftLink = x0;
		 // A left link starts the wire a tenth of the cell width left of x0, at x0-10 for width
		 // 100.
		 if (cell.hasLeftLink(cell.getCol(),cell.getRow()))
				xLeftForLeftLink = x0 - getWidth()*0.1/*symbolWidth*/;
		 CellViewUtils.drawLine(xLeftForLeftLink, yHorizontalLine, xLeft, yHorizontalLine, g);
		 int widthOfCells = cell.getWidthCol();
		 // The wire runs on through the block to a tenth of a width before the right end of the
		 // last covered cell; with 3 cells of width 100, it ends at x0+290.
		 g.drawLine((int) xLeft, (int) (yHorizontalLine), (int) (x0+widthOfCells*getWidth()-(getWidth()*0.1)/*symbolWidth*/), (int) (yHorizontalLine));
		// rectangle of the block
		double xRect = x0+(int)(0.25*getWidth());
		double yRect = (int)(y0+(int)(0.25*getHeight()));
		// With width 100, height 60 and 3 cells, the rectangle is at x0+25, y0+15 and is 250 wide
		// and 45 tall, so its bottom meets the cell bottom.
		int widthRect = widthOfCells*getWidth()-(int)(0.5*getWidth());
		int heightRect = (int) (0.75*getHeight());
		CellViewUtils.paintRect(xRect, yRect, widthRect, heightRect, Color.WHITE, g);
		int fontSize = CellViewUtils.getFontSize(getHeight(), cell.getCodeMode());
		double stringAproxHeight = CellViewUtils.getStringHeight("COMPARE", fontSize, g)/2;
		CellViewUtils.paintString(xRect+widthRect/2, y0+stringAproxHeight, fontSize, "COMPARE", Color.WHITE,
				CellViewUtils.ALIGN_CENTER, g);
	    //paint logic expression inside rect
		String logicExpr = cell.getProperty("expression");
	       int heightExpr = (int) (fontSize*0.90);
	       String truncExpr = logicExpr;
	       // A missing expression draws nothing in the box and is recorded as "" for the text
	       // position.
	       if (logicExpr != null)
	    	   truncExpr = CellViewUtils.truncString(logicExpr, heightExpr, widthRect, g);
	       else 
	    	   logicExpr = "";
	       double yLogicExpr = yRect + heightRect/2;
	       if (truncExpr != null) {
	           expressionPane.setFontName(g.getFont().getName());
	           expressionPane.setFontSize(fontSize);
	           expressionPane.setText(truncExpr, expressionPane.ST_SYNTAX, false);
	           CellViewUtils.paintComponentCentered((int) xRect, (int) xRect+widthRect, (int)(yLogicExpr), fontSize, expressionPane, g);
	       }
	       // Save expression position for graphical design
	       addTextPosition(logicExpr, CellViewUtils.getRectangle((int) xRect+widthRect/2, (int) yLogicExpr-heightExpr/2, heightExpr, truncExpr, CellViewUtils.ALIGN_CENTER, g), null);
    	postPaint(g);
    	super.paint(g);
	}
	public boolean isExpressionOn() {
		if (cell != null){
			String expression = cell.getProperty("expression");
	        return isExpressionOn(expression);
		}
		return false;
	}
    public boolean isExpressionAvailable() {
        // True only when the expression has a runtime value and isLeftAvailable also holds.
        if (cell.getRTValue(cell.getProperty("expression")) != null && isLeftAvailable())
        	return true;
        else return false;
    }	
}

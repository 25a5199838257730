/*
 * Draws a contact cell of a ladder program as two short vertical bars, each with a wire, and the
 * variable name above. Between the bars it draws a slash, "P" or "N" depending on typeContact. The
 * incoming wire and left bar use isLeftOn and leftColor, while the outgoing wire and right bar use
 * isOn and rightColor, so each side shows its own state. init fills typeId and varName, which
 * paint and the query methods read.
 */
package com.zentevo.services.plc.plcprograms.ui;

import java.awt.Graphics;
import java.awt.geom.Point2D;

/** Contact Cell. It can represent many different contacts (contact, not contact, P contact, N contact, etc),
 * depending on the type parameter assigned to him.
 */
public class CellContactView extends CellView {
	private String type = null;
	private static final int OPEN_CONTACT = 0;
	private static final int CLOSED_CONTACT = 1;
	private static final int P_CONTACT = 2;
	private static final int N_CONTACT = 3;
	private int typeId = OPEN_CONTACT;
	
	protected void init() {
		type = cell.getProperty("typeContact");
		varName = cell.getProperty("VariableName");
		// Null or "openContact" in any case keeps OPEN_CONTACT, which draws no mark; a name that
		// no branch matches also leaves typeId unchanged.
		if (type != null && !type.equalsIgnoreCase("openContact")) {
			if (type.equalsIgnoreCase("closedContact")) typeId = CLOSED_CONTACT;
			else if (type.equalsIgnoreCase("PContact")) typeId = P_CONTACT;
			else if (type.equalsIgnoreCase("NContact")) typeId = N_CONTACT;
		}
	}
	
	public void paint(Graphics g) {
		if (cell == null) return;
		prePaint(g);
		Point2D x0y0 = getAbsoluteLocation();
		double x0 = x0y0.getX();
		double y0 = x0y0.getY();
		double col = cell.getCol();
		double row = cell.getRow();
		int width = getWidth();
		int height = getHeight();
		double yr = y0 + 2.0/3*height;
		double xl = x0 + 1.0/3*width;
		double xr = x0 + (int) (2.0/3*width);
		int fontSize = CellViewUtils.getFontSize(height, cell.getCodeMode());
		// With width 90 and height 60: yr is y0+40, xl is x0+30, xr is x0+60 and d is 9; h below
		// is 15, so the bars span y0+25 to y0+55.
		double d = 0.1 * width;
        //fontSize util to paint symbols
        int symbolFontSize=(int) (fontSize*1.3);
		switch (typeId) {
        	case CLOSED_CONTACT:
                int symbolHalfFontSize = (int) (symbolFontSize/2*0.8); 
        		// 80% of the 30-pixel gap is 24, so the slash runs from x0+54 at the top to x0+36
        		// at the bottom, crossing between the bars.
        		int symbolInsetForNot = (int) ((xr-xl)*0.8);
        		CellViewUtils.drawLine(xl+symbolInsetForNot, yr-symbolHalfFontSize, xr-symbolInsetForNot,
        				yr+symbolHalfFontSize, g);
        		break;
			case P_CONTACT:
            	CellViewUtils.paintStringCentered(xl, xr, yr, symbolFontSize, "P", g);
				break;
			case N_CONTACT:
            	CellViewUtils.paintStringCentered( xl, xr, yr, symbolFontSize, "N", g);
				break;
		} 
		// Paint Stripe A
		setStroke(g, isLeftOn, stroke);
		g.setColor(leftColor);
		//draw point before left bar (right side of the aplha)
		double xl1 = x0;
		// A left link or vertical link pulls the wire start d/2 left of x0, to x0-4.5 for width
		// 90.
		if (cell.hasLeftLink(col, row) || cell.hasVLink()) xl1-=d/2;
		CellViewUtils.drawLine(xl1, yr, xl, yr, g);
		//Paint the rigth bar (left part of the alpha)
		int h = (int) (0.25*height);
		// The bars sit one pixel inside xl and xr.
		double xl2 = xl+1;
		CellViewUtils.drawLine(xl2, yr-h, xl2, yr+h, g);
		// Paint Stripe B
		setStroke(g, isOn, stroke);
		g.setColor(rightColor);
		// The outgoing wire stops d/2 short of the right edge, at x0+85.5 for width 90.
		CellViewUtils.drawLine(xr, yr, x0+getWidth()-d/2, yr, g);
		double xl3 = xr-1;
		CellViewUtils.drawLine(xl3, yr-h, xl3, yr+h, g);
		// Paint The variable
		setStroke(g, false, stroke);
		g.setColor(textColor);
		if (varName != null)
			printVariableName(x0, y0+h/2, varName, fontSize, g);
		paintSelected(g);
		postPaint(g);
		super.paint(g);
	}
    protected boolean isReverse() {
        // Closed and N contacts are the only kinds reported as reversed.
        return (typeId == CLOSED_CONTACT || typeId == N_CONTACT);
    }
	protected boolean isExpressionOn() {
		// Uses the varName cached in init rather than reading the property again.
		if (cell != null) return isExpressionOn(varName);
		return false;
	}
	public boolean isExpressionAvailable() {
	    return isExpressionAvailable(varName);
	}
}

/*
 * Draws one coil cell of a ladder program as a pair of arcs, like brackets, on a horizontal wire,
 * with the variable name above. A mark drawn between the arcs is chosen by the typeCoil property.
 * paint relies on varName, typeId and hasLeftLink, which init fills from the cell's properties and
 * links; the query methods reuse typeId. paint draws the mark first, then the arcs and wires in
 * the left stroke and colour, then the name, the selection, postPaint and the superclass paint.
 */
package com.zentevo.services.plc.plcprograms.ui;

import java.awt.Graphics;
import java.awt.geom.Point2D;

/** Coil Cell. It can represent many different coils (coil, not coil, P coil, N coil, etc),
 * depending on the type parameter assigned to him.
 */
public class CellCoilView extends CellView {
	private String varName = null;
	private String type = null;
	private static final int COIL = 0;
	private static final int NOT_COIL = 1;
	private static final int P_COIL = 2;
	private static final int N_COIL = 3;
	private static final int R_COIL = 4;
	private static final int S_COIL = 5;
	private static final int HALT_COIL = 6;
    private static final int CALL_COIL = 7;
    private static final int HASH_COIL = 8;
	/**
	 * Starts as COIL; a typeCoil name that no branch in init matches leaves it at the value it
	 * already had.
	 */
	private int typeId = COIL;
	private boolean hasLeftLink = false;
	
	protected void init() {
		if (cell == null) return;
		varName = cell.getProperty("VariableName");
		type = cell.getProperty("typeCoil");
		// Case is ignored; null and "coil" give the plain coil, which draws no inner mark because
		// the switch below has no COIL case.
		if (type == null || type.equalsIgnoreCase("coil")) typeId = COIL;
		else if (type.equalsIgnoreCase("notCoil")) typeId = NOT_COIL;
		else if (type.equalsIgnoreCase("PCoil")) typeId = P_COIL;
		else if (type.equalsIgnoreCase("NCoil")) typeId = N_COIL;
        else if (type.equalsIgnoreCase("callCoil")) typeId = CALL_COIL;
        else if (type.equalsIgnoreCase("haltCoil")) typeId = HALT_COIL;
        else if (type.equalsIgnoreCase("setCoil")) typeId = S_COIL;
		else if (type.equalsIgnoreCase("resetCoil")) typeId = R_COIL;  
        else if (type.equalsIgnoreCase("hashCoil")) typeId = HASH_COIL;  
		// When true, the left wire starts a tenth of the width left of the cell, at x0-10 for
		// width 100.
		hasLeftLink = cell.hasLeftLink(cell.getCol(), cell.getRow());
	}
	
	public void paint(Graphics g) {
		if (cell == null) return;
		prePaint(g);
		Point2D x0y0 = getAbsoluteLocation();
		double x0 = x0y0.getX();
		double y0 = x0y0.getY();
		int height = getHeight();
		int width = getWidth();
		int fontSize = CellViewUtils.getFontSize(height, cell.getCodeMode());
		double symbolWidth = width*0.1;
        // With height 60 and width 100: yr is y0+40, xl is x0+25, xr is x0+75 and radius is 20, so
        // the arcs' box is 50 wide and 40 tall, starting at y0+20.
        double yr = y0 + 2.0/3*height; //y roof, where symbol is placed
		double xl = x0 + 0.25*width;
		double xr = x0 + 0.75*width;
        int radius = (int) (1.0/3*height); // radius of coil
        // This value is halved again where the name is printed, so the name sits height/8 below
        // y0: 60/4 is 15, and halving gives 7.
        int varpy=height/4; //var pose at y
        double xlForL = x0; 
        int widthLForOval= (int) (xr-xl);
        //fontSize util to paint symbols
        int symbolFontSize=(int) (fontSize*1.3);
        switch (typeId) {
            case NOT_COIL: {
                // The integer halving happens before the 0.8 scale: a symbolFontSize of 15 gives
                // 7, then 5.
                int symbolHalfFontSize = (int) (symbolFontSize/2*0.8);
                int symbolWidthForNot = (int) (1.0/3*width);
                double symbolBeginXForNot = x0 + symbolWidthForNot;
                double symbolEndXForNot = x0 + 2*symbolWidthForNot;
                int symbolInsetForNot = (int) ((symbolEndXForNot-symbolBeginXForNot)*0.8);
                // The 80% inset makes the ends cross: with width 100, begin is x0+33 and end is
                // x0+66, so the slash runs from x0+59 at the top to x0+40 at the bottom.
                g.drawLine((int) (symbolBeginXForNot+symbolInsetForNot), (int) (yr-symbolHalfFontSize), (int) (symbolEndXForNot-symbolInsetForNot), (int) (yr+symbolHalfFontSize));
                break;
            }
            case P_COIL:
                CellViewUtils.paintStringCentered((int) xl, (int) xr, (int) yr, symbolFontSize, "P", g);
                break;
            case N_COIL:
                CellViewUtils.paintStringCentered((int) xl, (int) xr, (int) yr, symbolFontSize, "N", g);
                break;
            case R_COIL:
                CellViewUtils.paintStringCentered(xl, xr, yr, symbolFontSize, "R", g);
                break;
            case S_COIL:
                CellViewUtils.paintStringCentered(xl, xr, yr, symbolFontSize, "S", g);
                break;
            case HALT_COIL:
                CellViewUtils.paintStringCentered(xl, xr, yr, symbolFontSize, "H", g);
                break;
            case CALL_COIL:
                CellViewUtils.paintStringCentered((int) xl, (int) xr, (int) yr, symbolFontSize, "C", g);
                break;
            case HASH_COIL:
                CellViewUtils.paintStringCentered(xl, xr, yr, symbolFontSize, "*", g);
                break;
        }
        // Paint Stripe
       setStroke(g, isLeftOn, stroke);
        // Both arcs and both wires use the left colour and the stroke chosen by isLeftOn.
        g.setColor(leftColor);
       int diameter=radius*2;
       int yToDraw=(int)(yr-radius);
       int xToDraw=(int) xl;
        if (hasLeftLink) xlForL -= symbolWidth;
       // A start of 130° with an extent of 100° covers 130° to 230°, the left side of the ellipse,
       // so it draws the opening bracket; the wire then runs from xlForL to the box's left edge.
       g.drawArc(xToDraw, yToDraw, widthLForOval, diameter, 130, 100);
       CellViewUtils.drawLine(xlForL, yr, xToDraw, yr, g);
       double finalOfTheLine=x0+width;
       // -50° to 50° is the right side, the closing bracket; the right wire runs from the box's
       // right edge all the way to the cell edge at x0+width.
       g.drawArc(xToDraw, yToDraw, widthLForOval, diameter, -50, 100);
       CellViewUtils.drawLine(xToDraw+widthLForOval, yr, finalOfTheLine, yr, g);
        //		 Paint The variable
        setStroke(g, false, stroke);
        g.setColor(textColor);
		if (varName != null)
			printVariableName(x0, y0+varpy/2, varName, fontSize, g);
		paintSelected(g);
		postPaint(g);
		super.paint(g);
	}
	    public boolean isOn() {
	        return isLeftOn;
	    }
	    protected boolean isReverse() {
	        // NOT_COIL and N_COIL are the only kinds reported as reversed.
	        return (typeId == NOT_COIL || typeId == N_COIL);
	    }

	    public boolean isExpressionOn() {
	        if (cell != null && isExpressionOn(cell.getProperty("VariableName"))) return true;
	        return false;
	    }
	    
	    public boolean isExpressionAvailable() {
	        return isExpressionAvailable(cell.getProperty("VariableName"));
	    }
	    
	    public boolean isGuiAvailable() {
	    	// Halt and call coils always report the GUI as available; other kinds defer to the
	    	// superclass.
	    	return ((typeId == HALT_COIL) || (typeId == CALL_COIL) || super.isGuiAvailable());
	    }
	    protected boolean isOnIfLeftOn() {
	        // Only the call coil answers true.
	        return (typeId == CALL_COIL);
	    }
}

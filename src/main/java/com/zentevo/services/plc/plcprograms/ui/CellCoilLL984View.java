/*
 * Draws one coil cell of a ladder program as a full oval on a horizontal wire. A letter or mark
 * inside the oval is chosen by the cell's typeCoil property, and the variable name is printed
 * above. init reads the cell's properties once into fields, which paint and the query methods at
 * the end then use. paint draws the inner mark first, then the oval and wires in the left-hand
 * stroke and colour, then the name in the text colour. It finishes with the selection, postPaint
 * and the superclass paint, in that order.
 */
package com.zentevo.services.plc.plcprograms.ui;

import java.awt.Graphics;
import java.awt.geom.Point2D;

public class CellCoilLL984View extends CellView {
	private String varName = null;
	private String type = null;
	private static final int COILLL984 = 0;
	private static final int NOT_COIL = 1;
	private static final int P_COIL = 2;
	private static final int N_COIL = 3;
	private static final int R_COIL = 4;
	private static final int S_COIL = 5;
	private static final int HALT_COIL = 6;
    private static final int CALL_COIL = 7;
    private static final int HASH_COIL = 8;
    private static final int L_COIL = 9;
	/**
	 * Holds the coil kind chosen in init; it starts as COILLL984, so a null cell or a typeCoil
	 * name that no branch matches leaves it at the kind it already had.
	 */
	private int typeId = COILLL984;
	private boolean hasLeftLink = false;
	/**
	 * Marks shown inside the plain coil when the cell is in an equation network; the cell's row is
	 * the index, so row 0 shows "O" and row 4 shows "E".
	 */
	private String [] symbolsAfterEquationBlock = new String [] { "O", "<", "=", ">", "E"};

	protected void init() {
		if (cell != null) {
			varName = cell.getProperty("VariableName");
			type = cell.getProperty("typeCoil");
			// Names are matched ignoring case; null, "coil" and "coilLL984" all give the plain
			// coil.
			if (type == null || type.equalsIgnoreCase("coil")) typeId = COILLL984;
			else if (type.equalsIgnoreCase("coilLL984")) typeId = COILLL984;
			else if (type.equalsIgnoreCase("notCoil")) typeId = NOT_COIL;
			else if (type.equalsIgnoreCase("PCoil")) typeId = P_COIL;
			else if (type.equalsIgnoreCase("NCoil")) typeId = N_COIL;
            else if (type.equalsIgnoreCase("callCoil")) typeId = CALL_COIL;
            else if (type.equalsIgnoreCase("haltCoil")) typeId = HALT_COIL;
            else if (type.equalsIgnoreCase("latchedCoil")) typeId = L_COIL;
            else if (type.equalsIgnoreCase("setCoil")) typeId = S_COIL;
			else if (type.equalsIgnoreCase("resetCoil")) typeId = R_COIL;  
            else if (type.equalsIgnoreCase("hashCoil")) typeId = HASH_COIL;  
			// Read once here; when true, paint starts the left wire a tenth of the width left of
			// x0 (x0-10 for width 100).
			hasLeftLink = cell.hasLeftLink(cell.getCol(), cell.getRow());
		}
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
        // With height 60 and width 100: yr is y0+40, the oval spans x0+25 to x0+75, and radius is
        // 20, so the oval's box runs from y0+20 to y0+60 and touches the cell bottom.
        double yr = y0 + 2.0/3*height; //y roof, where symbol is placed
		double xl = x0 + 0.25*width;
		double xr = x0 + 0.75*width;
        int radius = (int) (1.0/3*height); // radius of coil
        double varpy=height/8; //var pose at y
        double xlForL = x0;
        //fontSize util to paint symbols
        int symbolFontSize=(int) (fontSize*1.3);
        switch (typeId) {
	        case COILLL984:
	        	// Only the plain coil inside an equation network gets a mark, taken from the
	        	// cell's row; otherwise the plain coil's oval stays empty.
	        	if (cell.equationNetworkInNetwork)
	        		CellViewUtils.paintStringCentered((int) xl, (int) xr, (int) yr, symbolFontSize, symbolsAfterEquationBlock[(int) cell.getRow()], g);
	        	break;
	            case NOT_COIL: {
	                // The integer halving happens before the 0.8 scale: a symbolFontSize of 15
	                // gives 7, then 5.
	                int symbolHalfFontSize = (int) (symbolFontSize/2*0.8);
	                int symbolWidthForNot = (int) (1.0/3*width);
	                double symbolBeginXForNot = x0 + symbolWidthForNot;
	                double symbolEndXForNot = x0 + 2*symbolWidthForNot;
	                int symbolInsetForNot = (int) ((symbolEndXForNot-symbolBeginXForNot)*0.8);
	                // The inset is 80% of the third-width span, so the ends cross over: with width
	                // 100, begin is x0+33, end is x0+66 and inset is 26, so the line runs from
	                // x0+59 at the top to x0+40 at the bottom, a slash through the oval's centre.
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
	            case L_COIL:
	                CellViewUtils.paintStringCentered(xl, xr, yr, symbolFontSize, "L/M", g);
	                break;
        }
        // Paint Stripe
        setStroke(g, isLeftOn, stroke);
        // The oval and both wires share the left colour and the stroke chosen by isLeftOn, so the
        // whole coil shows one state.
        g.setColor(leftColor);
        if (hasLeftLink) xlForL -= symbolWidth;
        g.drawOval((int) xl, (int) (yr-radius), (int) (xr - xl), radius*2);
        CellViewUtils.drawLine(xlForL, yr, xl, yr, g);
        // The right wire stops a tenth of the width before the cell's right edge, at x0+90 for
        // width 100.
        CellViewUtils.drawLine(xr, yr, x0+width-symbolWidth, yr, g);
        //		 Paint The variable
        setStroke(g, false, stroke);
        // The stroke is reset to the off state first, so the name is never drawn with the on-state
        // stroke.
        g.setColor(textColor);
		// varpy is the integer height/8, so with height 60 the name is placed from y0+7.
		if (varName != null)
			printVariableName(x0, y0+varpy, varName, fontSize, g);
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
	    	// Halt and call coils report the GUI as available whatever the superclass says; every
	    	// other kind defers to it.
	    	return ((typeId == HALT_COIL) || (typeId == CALL_COIL) || super.isGuiAvailable());
	    }
	    protected boolean isOnIfLeftOn() {
	        // Only the call coil answers true.
	        return (typeId == CALL_COIL);
	    }
}

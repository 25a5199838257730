/*
 * Draws a function block spanning 9 by 7 grid cells: a white box with one input wire on the left
 * and five output stubs on the right, captioned with the cell's text. init caches the EN/ENO flag
 * and names from cell properties; paint runs prePaint, resizes the cell to the block, then
 * postPaint and the base paint.
 */
package com.zentevo.services.plc.plcprograms.ui;

import com.zentevo.services.plc.plcprograms.FunctionBlockInstance;
import com.zentevo.services.plc.plcprograms.variables.Variable;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * Esta clase dibuja un Bloque Función dentro de una Network de instrucciones.
 */

public class CellEquationNetworkBlockView extends CellView {
	private static final long serialVersionUID = 1l;
	private boolean showEno = true;
	private String name = null, fbTypeName = null;

	public CellEquationNetworkBlockView() {
		super();
	}

	@Override
	protected void init() {
		// showEno keeps its default true unless enEnO is present, and then only a case-insensitive
		// 'true' keeps it on.
		if (cell != null) {
			String en = cell.getProperty("enEnO");
			if (en != null) {
				showEno = "true".equalsIgnoreCase(en);
			}
			name = cell.getProperty("instanceName");
			this.fbTypeName = cell.getProperty("typeName");
		}
	}

	public void paint(Graphics g) {
		if (cell == null) {
			return;
		}
		prePaint(g);
		Point2D abs = getAbsoluteLocation();
		double xo = 0.0d, yo = 0.0d;
		xo = abs.getX();
		yo = abs.getY();

		// Wires sit at two thirds of a cell height; the box is inset a tenth of the width and 0.12
		// of the height.
		int marginV = (int) (getHeight() * (2.0d / 3.0d));
		int marginH = (int) (0.1d * getWidth());
		xo = (int) (xo + marginH);
		yo = (int) (yo + (int) (0.1d * getHeight() * 1.2d));

		double xini;
		xini = abs.getX();
		if (cell.hasLeftLink(cell.getCol(), cell.getRow())) {
			xini = (xini - 0.1d * getWidth());
		}

		cell.getWidthCol();
		int nCols = 9;
		int nRows = 7;
		// The block is 9 columns by 7 rows less a tenth of a cell; a 40 by 30 cell gives 356 by
		// 207, stored back on the cell.
		int blockWidth = (int) (((getWidth() * nCols) - (0.1d * getWidth())));
		int blockHeight = (int) (((getHeight() * nRows) - (0.1d * getHeight())));
		cell.setHeight(blockHeight);
		cell.setWidth(blockWidth);

		// conexión a la izquierda
		int offset = 1;
		CellViewUtils.drawLine(xini, yo + marginV- 0.1d * getHeight() - offset, xo, yo + marginV- 0.1d * getHeight() - offset, g);
		CellViewUtils.paintRect(xo, yo, blockWidth - (0.2d * getHeight()), blockHeight, Color.WHITE, g);

		double x = 0.0d, y = 0.0d;
		x = xo + blockWidth - (0.2d * getHeight());
		y = yo + marginV- 0.1d * getHeight() - offset;
		CellViewUtils.drawLine(x, y, xo + blockWidth + 0.1d * getHeight() + 0.05d * getHeight(), y, g);
		// Stubs repeat one cell height apart; with height 30 they fall about 16, 46, 76, 106 and
		// 136 pixels below the inset top.
		y = yo + getHeight() + marginV- 0.1d * getHeight() - offset;
		CellViewUtils.drawLine(x, y, xo + blockWidth + 0.1d * getHeight() + 0.05d * getHeight(), y, g);
		y = yo + 2 * getHeight() + marginV- 0.1d * getHeight() - offset;
		CellViewUtils.drawLine(x, y, xo + blockWidth + 0.1d * getHeight() + 0.05d * getHeight(), y, g);
		y = yo + 3 * getHeight() + marginV- 0.1d * getHeight() - offset;
		CellViewUtils.drawLine(x, y, xo + blockWidth + 0.1d * getHeight() + 0.05d * getHeight(), y, g);
		y = yo + 4 * getHeight() + marginV- 0.1d * getHeight() - offset;
		CellViewUtils.drawLine(x, y, xo + blockWidth + 0.1d * getHeight() + 0.05d * getHeight(), y, g);

		String text = "";

		int fontsize = CellViewUtils.getFontSize(getHeight(),cell.getCodeMode());
		FunctionBlockInstance fb = cell.getFunctionBlockInstance();

		if (fb != null) {
			new Vector<Integer>();
			for (int i = 0; i <= ((cell.getHeight()) + 10.0d); i++) {
				Integer intkey = new Integer(i);
				Variable v = (Variable) fb.getInputs().get(intkey);
			}
		}

		text = cell.getTextContent();
		if (text != null) {
			// The caption is fit to the block width at 90% of the font size and centred at half
			// the block height.
			text = CellViewUtils.truncString(text, (int) (fontsize * 0.9),blockWidth, g);
		}
		else {
			text = "????";
		}
		CellViewUtils.paintStringCentered((int) (xo), (int) (xo + blockWidth),
				(int) (yo + blockHeight / 2), (int) (fontsize * 0.9), text, g);

		postPaint(g);
		super.paint(g);
	}
	
	public boolean isExpressionOn(){
		if(cell != null)
			return isExpressionOn(cell.getProperty("Equation"));
		return false;
	}
	
	public boolean isExpressionAvailable(){
		// Needs a set cell; true only when the Equation property has a run-time value and the left
		// side is available.
		if ( (cell.getRTValue(cell.getProperty("Equation"))!=null) && isLeftAvailable()){
			return true;
		}
		return false;
	}
}

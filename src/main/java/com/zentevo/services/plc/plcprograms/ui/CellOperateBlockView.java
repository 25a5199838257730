/*
 * Draws an OPERATE block cell. It draws an input line from the left, a white box across all the
 * cell's columns, and a centred "OPERATE" title. The "statement" property is shown in the box
 * through a reused text pane, and its text area is recorded. Painting runs between prePaint and
 * postPaint, and the base paint follows.
 */
package com.zentevo.services.plc.plcprograms.ui;

import com.zentevo.services.plc.plcprograms.ui.edit.TextPaneSyntaxColoring;
import com.zentevo.services.plc.plcprograms.ui.panel.PlcProgramPanel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Point2D;

public class CellOperateBlockView extends CellView
{
	/**
	 * One pane per view, reused on every paint; its font name and size are reset before each use.
	 */
	private TextPaneSyntaxColoring myOperatePanel = new TextPaneSyntaxColoring(PlcProgramPanel.host);

	@Override
	public void paint(Graphics grph)
	{
		if (cell == null) return;
		prePaint(grph);
		Point2D p = getAbsoluteLocation();
		double cellX = p.getX();
		double cellY = p.getY();

		double x0 = cellX;
		// Input line sits at two-thirds of the height and runs to one-third of the width; for a
		// 90x60 cell, y0 = cellY+40 and x1 = cellX+30.
		double y0 = (int) (cellY + (int) (getHeight() * (2. / 3)));
		double x1 = (int) (cellX + (int) (getWidth() * (1. / 3)));
		double y1 = y0;
		
		// With a left link, the start moves left by 10% of the width so the line reaches into the
		// neighbouring cell.
		if( cell.hasLeftLink(cell.getCol(), cell.getRow()) )
			x0 -= getWidth() * 0.1 ; 
		
		CellViewUtils.drawLine(x0, y0, x1, y1, grph);

		// Тело кадра
		int wc = cell.getWidthCol();
		grph.drawLine((int) x1, (int) y1, (int) (cellX + getWidth() * wc), (int) y1);

		double px = cellX + (int) (getWidth() * 0.25);
		double py = (int) (cellY + (int) (getHeight() * 0.25));
		// A quarter of one column is left as margin on each side; width 80 and wc 2 give boxWidth
		// 160-40 = 120, starting at cellX+20.
		int boxWidth = getWidth() * wc - (int) (getWidth() * 0.50);
		
		int boxHeight = (int) (getHeight() * 0.75);
		CellViewUtils.paintRect(px, py, boxWidth, boxHeight, Color.WHITE, grph);

		
		// Заголовок		
		int fs = CellViewUtils.getFontSize(getHeight(), cell.getCodeMode());
		double halfTitleHeight = CellViewUtils.getStringHeight("OPERATE", fs, grph) / 2;
		// Title is placed half its height below the cell top, above the box, which starts at a
		// quarter of the height.
		double titleY = cellY + halfTitleHeight ;
		CellViewUtils.paintString( ( px + boxWidth /2 ), titleY, fs, "OPERATE", Color.WHITE, CellViewUtils.ALIGN_CENTER, grph);
		
		// Операция
		String statement = cell.getProperty("statement");
		String shownStatement = statement;
		// A null statement stays null here, so nothing is painted, while statement becomes "" for
		// the text position below.
		if( shownStatement != null )
			shownStatement = CellViewUtils.truncString(shownStatement, fs, boxWidth, grph);
		else
			statement = "";
		
		double textY = py + boxHeight/2;
		
		if(shownStatement != null)
		{
			myOperatePanel.setFontName( grph.getFont().getName() );
			myOperatePanel.setFontSize(fs);
			myOperatePanel.setText(shownStatement, myOperatePanel.ST_SYNTAX, false );
			CellViewUtils.paintComponentCentered( (int) px, (int) px + boxWidth, (int) textY, fs, myOperatePanel, grph);
		}

		// Registers the full statement against the rectangle of the truncated text actually shown.
		addTextPosition(statement, CellViewUtils.getRectangle( (int) px + boxWidth /2 , (int) textY - fs /2, fs, shownStatement, CellViewUtils.ALIGN_CENTER, grph), null);
				
		postPaint(grph);
		super.paint(grph);
	}

	@Override
	public boolean isExpressionAvailable()
	{
		return isLeftAvailable();
	}

}

/*
 * Draws a text comment box. It fills and outlines a rectangle spanning the cell's column count and
 * height factor. It then wraps the cell's text to fit inside a fixed margin and paints the lines
 * top to bottom, each below the previous one.
 */
package com.zentevo.services.plc.plcprograms.ui;

import com.zentevo.services.plc.plcprograms.constants.Constants;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Point2D;

public class CellTextBoxView extends CellView
{
	private static int TEXT_MARGIN = 4;

	public void paint(Graphics grph)
	{
		if (cell == null) return;
		prePaint(grph);

		Point2D p = getAbsoluteLocation();
		double cellX = p.getX();
		double cellY = p.getY();

		// Границы блока
		int wSize = getWidth() * cell.getWidthCol();
		// Height is the view height times the cell's height factor, truncated to int.
		int hSize = (int) (getHeight() * cell.getHeight());

		Color oldColor = grph.getColor();
		grph.setColor(BACKGROUND_TEXTBOX_COLOR);
		grph.fillRect((int) cellX, (int) cellY, wSize, hSize);

		grph.setColor(oldColor);
		grph.drawRect((int) cellX, (int) cellY, wSize, hSize);

		int fs = CellViewUtils.getFontSize(getHeight(), cell.getCodeMode());

		// Для программы - текст комментария
		if (cell.getCodeMode() == Constants.CODE_MODE_FBD)
		{
			// In FBD mode the font size is multiplied by nine.
			fs *= 9;
		}

		// Массив строк, по которым будет отображаться комментарий
		String[] paintStrings = CellViewUtils.splitString(cell.getTextContent(), fs, wSize - 2 * TEXT_MARGIN, grph);

		// Wrapping width excludes the margin on both sides; a null result paints no text.
		if (paintStrings != null)
		{
			int curPos = 0;		
			for (int i = 0; i < paintStrings.length; i++)
			{
				CellViewUtils.paintString((int) (cellX + TEXT_MARGIN), (int) (cellY + curPos + TEXT_MARGIN), fs,	paintStrings[i], CellViewUtils.ALIGN_LEFT, grph);
				// Each line's measured height is added, so the next line starts directly below.
				curPos += (CellViewUtils.getStringHeight(paintStrings[i], fs, grph));
			}
		}

		postPaint(grph);

	}

}

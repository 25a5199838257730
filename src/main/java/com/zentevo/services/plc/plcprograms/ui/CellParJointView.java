package com.zentevo.services.plc.plcprograms.ui;

import java.awt.Graphics;
import java.awt.geom.Point2D;

/**
 * Mirror of the parallel branch: the double bar sits at the bottom of the cell, and one outgoing
 * vertical leaves at column relativePos.
 */
public class CellParJointView extends CellView
{
	boolean southTransition = false ;
	int cellRelativePos;
	
	protected void init()
	{
		super.init();
		// relativePos must be an integer string, or parseInt throws.
		cellRelativePos = Integer.parseInt(cell.getProperty("relativePos"));
		
		// если снизу после слияния стоит transition
		if( 
		    cell.hasSouthCell(cell.getCol() + cellRelativePos) && 
		    cell.getSouthCellView(cell.getCol() + cellRelativePos) instanceof CellTransitionView
		  )
		{
			southTransition = true;
		}
	}

	public void paint(Graphics grph)
	{
		if (cell == null) return;
		prePaint(grph);
		Point2D p = getAbsoluteLocation();
		
		double cellX = p.getX();
		double cellY = p.getY();
		
		int width = getWidth();
		int height = getHeight();
		int wc = cell.getWidthCol();

		// Integer division: height 60 gives y0 = cellY+56 and y2 = cellY+52.
		double y0 = cellY + 14 * height / 15;
		double y1 = y0;

		double y2;

		final int xMul1 = 20;
		final int yMul1 = 15;
		
		int dx = width / xMul1;
		int dy = height / yMul1;

		y2 = y0 - dy;

		for (int c = 0; c < wc; c++)
		{ // цикл по количеству веток

			// левый конец верхней линии цикла
			double xcs = cellX + width * c;
			// правый конец верхней линии цикла
			double xce = cellX + width * (c + 1);

			// середина ветки
			double xcc = cellX + width * c + width / 2;

			// отрисовка верхней и нужной нижней линии
			CellViewUtils.drawLine(xcs + dx, y0, xce - dx, y1, grph);
			CellViewUtils.drawLine(xcs + dx, y2, xce - dx, y2, grph);

			if (c > 0)
			{
				// слева, для промежуточной ветки - соединение горизонтальных линий
				CellViewUtils.drawLine(xcs - dx, y0, xcs + dx, y0, grph);
				CellViewUtils.drawLine(xcs - dx, y2, xcs + dx, y2, grph);
			}

			// Each branch ends in a short vertical rising dy from the upper bar.
			CellViewUtils.drawLine(xcc, y2, xcc, y2 - dy, grph);

			// вертикальная центральная линия
			if (c == cellRelativePos)
			{
				// The outgoing vertical runs from the lower bar to half a cell below this cell's
				// bottom.
				CellViewUtils.drawLine(xcc, y0, xcc, cellY + getHeight() * 1.5 , grph);							
			}				
		}
		
		postPaint(grph);

	}

}

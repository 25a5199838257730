package com.zentevo.services.plc.plcprograms.ui;

import java.awt.Graphics;
import java.awt.geom.Point2D;

/**
 * Draws the double bar of a parallel branch across getWidthCol() columns, with a short vertical
 * down to each branch and the incoming vertical at column relativePos.
 */
public class CellParBranchView extends CellView
{
	boolean northTransition = false;
	int cellRelativePos;
	
	protected void init()
	{
		super.init();
		// relativePos must be an integer string, or parseInt throws; it is the column offset from
		// this cell's column to the incoming line.
		cellRelativePos = Integer.parseInt(cell.getProperty("relativePos"));
		
		// если сверху перед ветвлением стоит transition
		if( 
		    cell.hasNorthCell(cell.getCol() + cellRelativePos) && 
		    cell.getNorthCellView(cell.getCol() + cellRelativePos) instanceof CellTransitionView
		  )
		{
			northTransition = true;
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

		double y0 = cellY + height / 15;
		double y1 = y0;

		double y2;


		final int xMul1 = 20;
		final int yMul1 = 15;
		
		// Integer division: width 100 and height 60 give dx 5 and dy 4, so the bars lie at cellY+4
		// and cellY+8.
		int dx = width / xMul1;
		int dy = height / yMul1;

		y2 = y0 + dy;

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

			// Each bar segment stops dx short of the column edges; from the second column on, the
			// 2*dx gap at the shared edge is bridged.
			if (c > 0)
			{
				// слева, для промежуточной ветки - соединение горизонтальных линий
				CellViewUtils.drawLine(xcs - dx, y0, xcs + dx, y0, grph);
				CellViewUtils.drawLine(xcs - dx, y2, xcs + dx, y2, grph);
			}

			// если снизу перед паралеллельной веткой есть блок, соответственно рисуется
			// вертикальная линия
			if (cell.hasCell(cell.getCol() + c))
			{
				CellViewUtils.drawLine(xcc, y2, xcc, y2 + 2. * dy, grph);
			}

			// короткая вертикальная линия вниз для каждой ветки
			{
				CellViewUtils.drawLine(xcc, y2, xcc, y2 + dy, grph);
			}

			// вертикальная центральная линия
			if (c == cellRelativePos)
			{
				// The incoming vertical rises 3*dy from the lower bar, past the upper bar.
				CellViewUtils.drawLine(xcc, y2, xcc, y2 - 3. * dy, grph);

				// вертикальная центральная линия если над блоком транзиция.
				if(northTransition)
				{					
					// With a transition above, the vertical is extended to half a cell above this
					// cell's top so it reaches it.
					CellViewUtils.drawLine(xcc, y0, xcc, cellY-getHeight()/2, grph);					
				}					

			}
			
		}

				
		postPaint(grph);

	}

}

package com.zentevo.services.plc.plcprograms.ui;

import com.zentevo.services.plc.plcprograms.Cell;
import com.zentevo.services.plc.plcprograms.Link;
import com.zentevo.services.plc.plcprograms.variables.Variable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Iterator;

/**
 * Draws an SFC step box with its name, its running timer while active, and the vertical connectors
 * above and below.
 */
public class CellStepView extends CellView
{
	private static final long serialVersionUID = 1L;

	private static final Color tMinErrColor = Color.yellow;
	private static final Color tMaxErrColor = Color.MAGENTA;

	private String name = null;
	private String stepStateVarName = null;
	private String stepTimeVarName = null;
	private String stepTimeVarValue = null;
	private String tErrMinTimeVarName = null;
	private String tErrMaxTimeVarName = null;
	private String stepStateVarNameOut = null;

	boolean outputLink = false;
	boolean inputLink = false;


	private static String getFullVariableName(String basename, String propname)
	{
		return Cell.getFullVariableName(basename, propname);
	}
	

	/**
	 * Variable names are derived from stepName: x is the state, t the timer, tMinErr and tMaxErr
	 * the time errors, and _OUT.x is used by macro steps.
	 */
	protected void init()
	{
		name = cell.getProperty("stepName");
		stepStateVarName = getFullVariableName(name, "x");
		stepTimeVarName = getFullVariableName(name, "t");
		tErrMinTimeVarName = getFullVariableName(name, "tMinErr");
		tErrMaxTimeVarName = getFullVariableName(name, "tMaxErr");
		stepStateVarNameOut = getFullVariableName(name, "_OUT.x");
		
		// A link whose source equals this cell's (col,row) marks an outgoing link, and one whose
		// destination does marks an incoming link; the flags are only ever set to true.
		Collection sfcLinks = cell.getSFCLinks();
		if(!sfcLinks.isEmpty())
		{
			for (Iterator iterNetwork = sfcLinks.iterator(); iterNetwork.hasNext();)
			{
				Link link = (Link) iterNetwork.next();
				Point2D sPoint = link.getSourcePoint();
				if ((cell.getCol() == sPoint.getX()) && (cell.getRow() == sPoint.getY()))
				{
					outputLink = true;
				}
				Point2D dPoint = link.getDestinationPoint();
				if ((cell.getCol() == dPoint.getX()) && (cell.getRow() == dPoint.getY()))
				{
					inputLink = true;
				}
			}
		}

	}

	@Override
	public void paint(Graphics grph)
	{
		if (cell == null) return;
		prePaint(grph);

		Point2D p = getAbsoluteLocation();
		double cellX = p.getX();
		double cellY = p.getY();

		int width = getWidth();
		int height = getHeight();

		// Границы блока
		int wSize = (int) (width * 8 * 0.10);
		int hSize = (int) (height * 0.50);
		double boxX = cellX + (int) (width * 0.10);
		double boxY = cellY + (int) (height * 0.25);

		
		// Тип шага
		String stepType = cell.getProperty("stepType");		
		int fs = CellViewUtils.getFontSize(getHeight(), cell.getCodeMode());

		// Активность шага и таймеров для окраски бокса 
		Color boxColor = Color.white;
		Variable xVariable = cell.getVariable(stepStateVarName);
		// Colour applies only when monitored and x is an active boolean; tMaxErr overrides
		// tMinErr, which overrides the active colour. The timer is shown only while active.
		stepTimeVarValue = null;
		if (isMonitored() && 
			xVariable != null && xVariable.isBoolean() &&
			isExpressionOn(stepStateVarName) )
		{
			boxColor = CellViewColors.getColorOn();
			if(isExpressionOn(tErrMinTimeVarName))
				boxColor = tMinErrColor;
			if(isExpressionOn(tErrMaxTimeVarName))
				boxColor = tMaxErrColor;			
			
			// Текущее значение таймера шага
			stepTimeVarValue = cell.getRTValue(stepTimeVarName);			
		}

		
		// Рисуем бокс 
		Color oldColor = grph.getColor(); 
		// The selection colour affects only the box outline and is restored right after.
		if( isSelected() )
			grph.setColor(FOREGROUND_SELECTED_COLOR); 
		CellViewUtils.paintRect( ((int)boxX), ((int)boxY), wSize, hSize, boxColor, grph);
		grph.setColor(oldColor);
		
		if (stepType != null && stepType.equals("initialStep"))
		{			
			// начальный шаг - двойной бокс со стрелкой - выход
			CellViewUtils.paintRect( ((int)boxX)+2, ((int)boxY)+2, wSize-4, hSize-4, boxColor, grph);
			int bSize = (int) (fs * 1.3);
			CellViewUtils.paintString(boxX, cellY + height * 0.1 + fs / 2, bSize, ">", CellViewUtils.ALIGN_RIGHT, grph);
		}
		else if (stepType != null && stepType.equals("macroStep"))
		{
			
			// макрошаг - линии внизу и вверху
			xVariable = cell.getVariable(stepStateVarNameOut);
			// The lower half of a macro step is painted over in white unless monitoring shows
			// _OUT.x as on.
			if (isMonitored() && xVariable != null && xVariable.isBoolean())
			{			
				if (!isExpressionOn(stepStateVarNameOut))
				{
					CellViewUtils.fillRect( ((int)boxX)+1, (int)( boxY + (hSize/2 )), wSize-1, hSize/2, Color.white, grph);
				}
			}
			else
			{
				CellViewUtils.fillRect( ((int)boxX)+1, (int)( boxY + (hSize/2 )), wSize-1, hSize/2, Color.white, grph);				
			}
			// Two lines 4 px inside the top and bottom edges mark a macro step.
			CellViewUtils.drawLine(boxX, boxY+4, boxX+wSize, boxY+4, grph);
			CellViewUtils.drawLine(boxX, boxY+hSize-4, boxX+wSize, boxY+hSize-4, grph);
		}

		Point absLoc = this.getLocation();
		absLoc.x += boxX;
		absLoc.y += boxY;

		if (absLoc == null)
		{
			absLoc = new Point(((int) (cellX + boxX)), ((int) (cellY + boxY)));
		}

		// ownBounds is the box itself, offset from this component's location.
		ownBounds = new Rectangle(absLoc, new Dimension(wSize, hSize));
		
		// имя шага
		if (name != null)
		{
			// Truncated again from the step name on each paint, so a larger paint shows it whole.
			name = CellViewUtils.truncString(cell.getProperty("stepName"), fs, wSize, grph);
			int x = (int)(boxX +wSize/2 );
			int y = (int)(boxY +height*0.1 );
			CellViewUtils.paintString(x, y, fs, name, CellViewUtils.ALIGN_CENTER, grph);
			addTextPosition(name, CellViewUtils.getRectangle(x, y, fs, name, CellViewUtils.ALIGN_CENTER, grph), null);			
		}
		
		// счетчики таймера
		if(stepTimeVarValue !=null)
		{
			// таймер выводить в моих границах
			int x = (int)(boxX+3);
			// The timer sits at the box's bottom left, 3 px in and fs+2 px above the bottom edge.
			int y = (int)(boxY+hSize-fs-2);				
			CellViewUtils.paintString(x, y, fs, stepTimeVarValue, CellViewUtils.ALIGN_LEFT, grph);
			addTextPosition(stepTimeVarName, CellViewUtils.getRectangle(x, y, fs, stepTimeVarValue, CellViewUtils.ALIGN_LEFT, grph), stepTimeVarValue);
		}

		
		// рисуем отрезки вертикалей
		double hs = cellX + width / 2;
		// By default the connectors reach 5% of the cell height beyond the box.
		double vtopPart = boxY - height * 0.1 / 2;
		double vbottomPart = boxY + hSize + height * 0.1 / 2;

		// сверху
		// 1) если нет связи (сгенерированных команд) с блоком сверху - рисуем до
		// верхней границы текущей ячейки
		// 2) если есть связи - стандартное значение
		if (cell.hasNorthCell())
		{
			// With a cell above but no incoming link, the connector runs up to the cell's top
			// edge.
			if( !inputLink) 
				vtopPart = cellY;
		}
		
		CellViewUtils.drawLine(hs, vtopPart, hs, boxY, grph);		

		// снизу
		// 1) если нет связи (сгенерированных команд) с блоком снизу - рисуем до
		// нижней границы текущей ячейки
		// 2) если есть связи - стандартное значение		
		if (cell.hasSouthCell())
		{
			// With a cell below but no outgoing link, the connector runs down to the cell's bottom
			// edge.
			if( !outputLink)
				vbottomPart = cellY + height ;
		}		
		CellViewUtils.drawLine(hs, vbottomPart, hs, boxY+hSize, grph);
		
		postPaint(grph);

	}


}

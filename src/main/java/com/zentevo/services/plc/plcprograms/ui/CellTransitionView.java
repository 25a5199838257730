package com.zentevo.services.plc.plcprograms.ui;

import com.zentevo.services.plc.plcprograms.Cell;
import com.zentevo.services.plc.plcprograms.Link;
import com.zentevo.services.plc.plcprograms.utils.PlcMathLogic;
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
 * Draws an SFC transition bar with its condition name, coloured by live state when monitored, plus
 * connectors to the cells above and below.
 */
public class CellTransitionView extends CellView
{
	private static final long serialVersionUID = 1L;

	private boolean isReverse = false;
	private String vname = null;
	private boolean isSection = false;
	private String stepType = null;
	private String vStepName = null;
	private String shortName = null;
	private String displayName = null;
	private boolean isBoolLiteral = false;

	boolean outputLink = false;
	boolean inputLink = false;
	boolean srcOnBranch = false;
	boolean destOnJoint = false;

	protected void init()
	{
		if (cell == null) return;

		// Only "true", in any case, inverts; a missing or any other value leaves the logic plain.
		String invertLogic = cell.getProperty("invertLogic");
		isReverse = (invertLogic != null) && 
				    ("true".equalsIgnoreCase(invertLogic));
		stepType = cell.getProperty("stepType");

		// The condition source is the first one present among variableName, directAddress,
		// boolLiteral and sectionName.
		vname = cell.getProperty("variableName");
		if (vname == null)
		{
			vname = cell.getProperty("directAddress");
			if (vname == null)
			{
				vname = cell.getProperty("boolLiteral");
				if (vname == null)
				{
					vname = cell.getProperty("sectionName");
					isSection = (vname != null);
				}
				else
				{
					isBoolLiteral = true;
				}
			}
		}
		shortName = vname;

		// префикс NOT схлопываем в инверсию
		if (vname != null)
		{
			String vnameUpcase = vname.toUpperCase();

			// A leading "NOT " in any case is stripped and toggles the inversion, so it cancels
			// invertLogic; "not a" becomes vname "A" in upper case.
			if (vnameUpcase.startsWith("NOT ", 0))
			{
				String[] splited = vnameUpcase.split("NOT ");
				if (splited.length > 1)
				{
					shortName = splited[1].trim();
					isReverse = !isReverse;
					vname = shortName;
				}
			}

			// конструируем итоговое отображаемое название
			if (isReverse)
				displayName = "NOT " + vname;
			else
				displayName = vname;
		}
		else
		{
			// With no source only shortName gets the placeholder; vname and displayName stay null.
			shortName = "<Unknown>";
		}

		// для неструктурированных данных - откусываем то что после точки
		int p = shortName.indexOf(".");
		// Cuts only at a dot at index 2 or later: "a.b" stays whole, "AB.C" becomes "AB".
		if (p > 1)
			shortName = shortName.substring(0, p);

		// если section находим предыдущий шаг и берем его состояние
		if (isSection)
		{
			Cell prevCell = cell.getTransitionPreviousCell();
			if (prevCell != null)
			{
				vStepName = prevCell.getProperty("stepName");
				vStepName += ".x";
			}
		}

		// есть ли выходящие и входящие связи
		Collection sfcLinks = cell.getSFCLinks();
		if (!sfcLinks.isEmpty())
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

		// выясняем связи с ветвлениями и слияниями и при необходимости рисуем связь до границы
		// ячейки
		Cell branchJoint = cell.getBranchJoint(cell.getRow(), cell.getCol());
		// A branch cell here sets srcOnBranch and a joint cell sets destOnJoint; these decide
		// which connector stops short of the cell edge.
		if (branchJoint != null)
		{
			if (branchJoint.getName() != null && (branchJoint.getName().equals("altBranch") || branchJoint.getName().equals("parBranch")))
			{
				srcOnBranch = true;
			}
			else if (branchJoint.getName() != null && (branchJoint.getName().equals("altJoint") || branchJoint.getName().equals("parJoint")))
			{
				destOnJoint = true;
			}
		}

	}

	public void paint(Graphics grph)
	{
		if (cell == null) return;
		prePaint(grph);

		// Отрисовка прямоугольника
		Point2D p = getAbsoluteLocation();
		double cellX = p.getX();
		double cellY = p.getY();

		int width = getWidth();
		int height = getHeight();

		// Границы блока (размеры)
		int wSize = (int) (width * 0.5);
		int hSize = (int) (height * 0.09);

		// Границы блока (локация)... не учиваем границы ячейки!
		double boxX = cellX + (width - wSize) / 2;
		double boxY = cellY + height * 0.5 - hSize * 0.5;

		// Рисуем квадратик 
		Color rectColor = Color.black;
		Variable realVar = cell.getVariable(shortName);

		if (isBoolLiteral)
		{
			// A boolean literal is never looked up as a variable.
			realVar = null;
		}

		// Live colour applies when monitored and there is a boolean variable or any condition
		// name; a section transition also needs the previous step's x to be on.
		if( isMonitored() && 
			(( (realVar != null) 
			   && realVar.isBoolean() ) || (vname != null) ) &&
			(!isSection ||
			 (isSection && (vStepName != null)) && isExpressionOn(vStepName)) )
		{			
			// Цвет по состоянию переменной с учетом инверсии
			rectColor = CellViewColors.getColorOnOff(PlcMathLogic.xand(isExpressionOn(vname), !isReverse));			
		}
		
		CellViewUtils.paintRect( boxX, boxY, wSize, hSize, rectColor, grph);
		
		Point absLoc = this.getLocation();
		absLoc.x += boxX;
		absLoc.y += boxY;

		if (absLoc == null)
		{
			absLoc = new Point((int) (cellX + boxX), (int) (cellY + boxY));
		}
		ownBounds = new Rectangle(absLoc, new Dimension(wSize, hSize));
		CellViewUtils.paintRect(ownBounds.getX(), ownBounds.getY(), ownBounds.getWidth(), ownBounds.getHeight(), Color.RED, getGraphics());

		// Если имеется имя переменной - отобразить
		int fs = CellViewUtils.getFontSize(getHeight(), cell.getCodeMode());
		if (vname != null)
		{
			int x = (int) (0.05 * wSize);
			double rw = cell.getRightWidthAllowed() * getWidth();
			// The shown name is truncated to this cell's width plus the width allowed to the right;
			// vname keeps the whole condition name.
			String shownName = CellViewUtils.truncString(displayName, fs, (int) (width + rw), grph);

			double y = 0;
			// Section names go above the bar, other conditions below it.
			if (isSection)
				y = boxY - fs;
			else
				y = boxY + fs;

			CellViewUtils.paintString(cellX + x, y, fs, shownName, CellViewUtils.ALIGN_LEFT, grph);
		}

		// рисуем отрезки вертикалей связи с верхней ячейкой
		// расчитываем границы, на которые должна дойти вертикаль
		double hs = cellX + width / 2;
		double vtopPart = boxY - hSize;
		double vbottomPart = boxY + hSize + height * 0.1 / 2;

		// если нет связи с блоком сверху - рисуем до верхней границы текущей ячейки
		if (cell.hasNorthCell())
		{
			// With a cell above that is not a branch, the connector reaches the cell's top edge;
			// otherwise it stops one bar height above the bar.
			if( !srcOnBranch )
				vtopPart = cellY;
		}
		
		//если нет связи с блоком снизу - рисуем до нижней границы текущей ячейки
		if (cell.hasSouthCell())
		{
			if (!destOnJoint)
				vbottomPart = cellY + height;
		}

		// Рисуем отрезки вертикалей связи сверху и снизу
		if (!inputLink)
			CellViewUtils.drawLine(hs, vtopPart, hs, boxY, grph);

		
		// A connector is drawn only at an end that has no SFC link.
		if (!outputLink)
			CellViewUtils.drawLine(hs, vbottomPart, hs, boxY + hSize, grph);

		// если выделена - то помечаем
		paintSelected(grph, cellX, cellY+10, width, height-20);
		
		postPaint(grph);
	}

	public boolean isSection()
	{
		return isSection;
	}

	public String getVname()
	{
		return vname;
	}

	public String getVStepName()
	{
		return vStepName;
	}


}

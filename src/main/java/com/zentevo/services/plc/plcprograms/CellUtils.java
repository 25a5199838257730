/*
 * Maps grid positions to pixel points and reads positions from XML: searchObjectPosition finds the
 * first objPosition child, and getObjectPosition reads its posX and posY attributes.
 */
package com.zentevo.services.plc.plcprograms;

import java.awt.geom.Point2D;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CellUtils
{
	/**
	 * Offsets used by getAbsoluteLocation; they are not final, so changing them moves every later
	 * point.
	 */
	public static int HEADER_HEIGHT = 20; // in pixels
	public static int COL_WIDTH = 20; // in pixels
	
	/**
	 * Example: col 3, row 2 in 10 by 15 cells gives x = 30 + 2 + 20 = 52 and y = 30 + 20 = 50.
	 */
	public static Point2D getAbsoluteLocation(double col, double row, int cellWidth, int cellHeight) {
		Point2D point = new Point2D.Double((col * cellWidth) + 2 + COL_WIDTH, (row * cellHeight) + HEADER_HEIGHT);
		return point;
	}
	public static Point2D getObjectPosition(Node node) {
		Point2D.Double point  = new Point2D.Double();
		if (node.getAttributes() != null) {
			double posX = 0, posY = 0;
			String name;
			String value;
			for(int j=0; j<node.getAttributes().getLength(); j++){
				name = node.getAttributes().item(j).getNodeName();
				value = node.getAttributes().item(j).getNodeValue();
				try
				{
					if (name.equals("posX")) {
						posX = Double.parseDouble(value);
					}
					if (name.equals("posY")) {
						posY = Double.parseDouble(value);
					}
				}
				catch (Exception ex)
				{
					// A bad number resets both coordinates, though a later attribute can still set
					// one of them.
					posX = 0;
					posY = 0;
				}
			}
			point.setLocation(posX, posY);
		}
		return point;
	}
	
	public static Point2D searchObjectPosition(Node thisNode)
	{
		Point2D objectPosition = null;
		try
		{
			if (thisNode.getChildNodes()!=null) {
				Node nodeToVerify;
				NodeList list = thisNode.getChildNodes();
				int cpt = 0;
				while (list !=null && cpt<list.getLength()) {
					nodeToVerify = list.item(cpt);
					if (nodeToVerify != null)
					{
						if ("objPosition".equals(nodeToVerify.getNodeName())) {
							objectPosition = CellUtils.getObjectPosition(nodeToVerify);
							// Pushing cpt past the end stops the loop at the first match; null
							// means no match or an exception.
							cpt = list.getLength() + 1;
						}
					}
					cpt++;
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			objectPosition = null;
		}
		return objectPosition;
	}
}

/*
 * Builds Cell and Link objects bound to a CellModel. The newCell variants construct a cell and
 * then set its location, name and code node in that order; setCell applies the same steps to an
 * existing cell instead of allocating one.
 */
package com.zentevo.services.plc.plcprograms;

import org.w3c.dom.Node;

public class CellFactory
{
	public static Cell newCell (CellModel model, double col, double row, String name, Node node) {
		Cell c = new Cell (model);
		c.setLocation(col, row);
		c.setName(name);
		c.setCode(node);
		return c;
	}
	
	public static Cell newCell (CellModel model, double col, double row, String name, Node node, boolean equationNetworkInNetwork)
	{
		Cell c = new Cell (model, equationNetworkInNetwork);
		c.setLocation(col, row);
		c.setName(name);
		c.setCode(node);
		return c;
	}
	
	public static Cell setCell (Cell cell, CellModel model, double col, double row, String name, Node node) {
		cell.setCell(model);
		cell.setLocation(col, row);
		cell.setName(name);
		cell.setCode(node);
		return cell;
	}

	public static Link newLink (CellModel model, String name, String code)
	{
		return new Link (name, code, model);
	}
	
}

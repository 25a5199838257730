// Stand-in for the PLC maker's symbol table entry (com.schneiderautomation.vars.SymbolItem),
// written from the callers in this project: a VarInfo read from the symbol table.
package com.schneiderautomation.vars;

public class SymbolItem extends VarInfo
{
	public SymbolItem(String name, String address, long symbolID, int offset, int dataType, short variableType,
			short symbolType, boolean readOnly, String comment)
	{
		super(name, address, symbolID, offset, dataType, variableType, symbolType, readOnly, comment);
	}
}

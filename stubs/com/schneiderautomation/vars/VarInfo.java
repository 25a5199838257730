// Stand-in for the PLC maker's variable description (com.schneiderautomation.vars.VarInfo), written
// from the callers in this project: one variable of the application's symbol table.
package com.schneiderautomation.vars;

public class VarInfo
{
	private final String name;
	private final String address;
	private final long symbolID;
	private final int offset;
	private final int dataType;
	private final short variableType;
	private final short symbolType;
	private final boolean readOnly;
	private final String comment;

	/**
	 * dataType holds the type id in its low 16 bits and, for strings, the maximum length in its
	 * high 16 bits.
	 */
	public VarInfo(String name, String address, long symbolID, int offset, int dataType, short variableType,
			short symbolType, boolean readOnly, String comment)
	{
		this.name = name;
		this.address = address;
		this.symbolID = symbolID;
		this.offset = offset;
		this.dataType = dataType;
		this.variableType = variableType;
		this.symbolType = symbolType;
		this.readOnly = readOnly;
		this.comment = comment;
	}

	public String getName()
	{
		return name;
	}

	public String getAddress()
	{
		return address;
	}

	public long getSymbolID()
	{
		return symbolID;
	}

	public int getOffset()
	{
		return offset;
	}

	public int getDataType()
	{
		return dataType;
	}

	public short getVariableType()
	{
		return variableType;
	}

	public short getSymbolType()
	{
		return symbolType;
	}

	public short getMaxStrLen()
	{
		return (short) (dataType >>> 16);
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public String getComment()
	{
		return comment;
	}
}

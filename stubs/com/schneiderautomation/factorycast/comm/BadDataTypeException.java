// Stand-in for the PLC maker's exception (com.schneiderautomation.factorycast.comm.BadDataTypeException),
// written from the callers in this project: a monitor was given a data type it cannot read.
package com.schneiderautomation.factorycast.comm;

public class BadDataTypeException extends Exception
{
	private static final long serialVersionUID = 1L;

	public BadDataTypeException(String typeName)
	{
		super("bad data type: " + typeName);
	}
}

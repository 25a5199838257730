/*
 * Three-valued flag: a negative code means no value, zero means false and any positive code means
 * true; the shared constants use -1, 0 and 1.
 */
package com.zentevo.services.plc.plcprograms;

public class BooleanStatus
{
	public static final BooleanStatus FALSE = new BooleanStatus(0);
	public static final BooleanStatus TRUE = new BooleanStatus(1);
	public static final BooleanStatus NA = new BooleanStatus(-1);

	private int status = -1;

	public BooleanStatus(int status)
	{
		super();
		this.status = status;
	}
	
	public boolean isAvailable()
	{
		return (this.status >= 0);
	}

	public boolean isTrue()
	{
		return (this.status > 0);
	}
	
}

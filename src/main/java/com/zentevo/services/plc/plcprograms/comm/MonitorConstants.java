/*
 * Converts PLC data type codes to type names, internal codes and display format ids using DT; the
 * data dictionary refresh marks any type code above MAX_SUPPORTED_TYPE as unsupported.
 */
package com.zentevo.services.plc.plcprograms.comm;

import com.schneiderautomation.dt.DT;

/**
 * Monitor constants.
 */
class MonitorConstants
{
	public static final String UNSUPPORTED_VALUE = "";
	public final static int MAX_SUPPORTED_TYPE = 25;
	
	public static int toInternalType(String type) {
		return DT.toDT(type);
	}
	public static String toTypeString(int type) {
		return DT.toName((short)type);
	}
	
	/**
	 * Any code not listed falls to the default and yields format 0; for example 11 gives 0, 25
	 * gives 1 and 8 gives 5.
	 */
	public static short getFormatsFromDataType(short dataType) {
		short formatId = 0;
		switch (dataType)
		{
		case 1:
		case 25:
			formatId = 1;
			break;
		case 2:
		case 4:
		case 6:
			formatId = 2;
			break;
		case 3:
		case 5:
		case 7:
			formatId = 2;
			break;
		case 8:
			formatId = 5;
			break;
		case 9:
			formatId = 6;
			break;
		case 10:
			formatId = 7;
			break;
		case 14:
			formatId = 8;
			break;
		case 15:
			formatId = 8;
			break;
		case 16:
			formatId = 8;
			break;
		case 21:
		case 22:
		case 23:
			formatId = 2;
			break;
		default:
			formatId = 0;			
		}
		return formatId;
	}
	

}

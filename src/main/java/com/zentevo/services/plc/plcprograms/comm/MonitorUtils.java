/*
 * Static helpers for monitored variable names and values. One group finds an extracted-bit suffix
 * such as ".3" in a variable name, strips it, and reads that bit out of an integer value. Another
 * builds the STRING type id from a maximum length. The last adds typed-literal prefixes and
 * renders BYTE, WORD and DWORD values in binary or hexadecimal. The parsing helpers catch number
 * format failures and fall back to the input, -1 or null.
 */
package com.zentevo.services.plc.plcprograms.comm;

import com.zentevo.services.plc.plcprograms.variables.IVariable;
import com.zentevo.services.plc.plcprograms.variables.Variable;

public class MonitorUtils
{
	/**
	 * A bit suffix must lie in 0..63 to count as an extracted bit.
	 */
	public final static int MAX_EXTRACTED_BIT = 64;
	
	// Prefixes of typed literal values
	public static final String PREFIX_TIME = "t#";
	public static final String PREFIX_DATETIME = "dt#";
	public static final String PREFIX_DATE = "d#";
	public static final String PREFIX_TOD = "tod#";
	public static final String PREFIX_WORD = "16#";
	public static final String PREFIX_BYTE = "2#";
	
	public static boolean hasExtractedBit(String variableName)
	{
		if (getExtractedBit(variableName) >=0)
		{
			return true;
		}
		return false;
	}
	
	public static int getExtractedBit(String variableName)
	{
		return _getExtractedBit( variableName, false);
	}
	
	public static int getExtractedBitPos(String variableName)
	{
		return _getExtractedBit( variableName, true);
	}
	
	/**
	 * Returns either the bit number or the index of the last dot. "%MW10.3" gives bit 3 at index
	 * 5. "%IX1.2" fails the located-address pattern and gives -1 for both. "motor.speed" gives bit
	 * -1 but index 5, because the index is kept even when the suffix is not a valid number.
	 */
	private static int _getExtractedBit(String variableName, boolean getPos)
	{
		int extractedBit = -1;
		int pos = -1;
		if(variableName!= null)
		{
			String variableNameU = variableName.toUpperCase();
			pos = variableNameU.lastIndexOf(".");
			// located addresses only carry an extracted bit for %S, %M, %Q or %I words, doubles and floats
			if(pos > 0)
			{
				if(variableNameU.startsWith("%") && !variableNameU.matches("%(S|M|Q|I)(W|D|F).*"))
				{
					pos = -1;
				}
				else
				{
					String bitStr = variableNameU.substring(pos+1);
					try
					{
						extractedBit=Integer.parseInt(bitStr);
						if(extractedBit<0 || extractedBit >= MAX_EXTRACTED_BIT)
						{
							extractedBit= -1;
						}
					}	
					catch (Exception e)
					{
						extractedBit = -1;
					}
				}
			}
			else
			{
				// A dot at index 0, or no dot at all, means there is no suffix.
				pos = -1;
			}
		}
		return (getPos?pos:extractedBit);
	}
	
	
	public static String removeExtractedBit(String variableName)
	{
		// The index alone is not enough, since it is returned for any dotted name, so the suffix
		// is parsed again and the name is cut only when it is a valid bit number; "motor.speed"
		// comes back unchanged.
		int pos = MonitorUtils.getExtractedBitPos(variableName);
		if(pos !=-1)
		{
			StringBuffer variableNameBuf = new StringBuffer(variableName);
			String bitStr = variableNameBuf.substring(pos+1);
			
			int extractedBit;
			try
			{
				extractedBit=Integer.parseInt(bitStr);
				if(extractedBit>=0 && extractedBit < MAX_EXTRACTED_BIT)
				{
					variableName = variableNameBuf.substring(0, pos);
				}
			}	
			catch (Exception e)
			{
			}

			
		}
		return variableName;
	}
	
	/**
	 * Returns the bit as an Integer, or null when there is none, and appends the name without its
	 * suffix to addressBuf, which must not be null when a bit is present; "Var.12" returns 12 and
	 * appends "Var".
	 */
	public static Integer getExtractedBit(String variableName,StringBuffer addressBuf)
	{
		Integer extractedBit = null;
		int extractedBitInt = getExtractedBit(variableName);
		if (extractedBitInt >= 0 && extractedBitInt < MAX_EXTRACTED_BIT)
		{
			extractedBit = new Integer(extractedBitInt);
			int pos = getExtractedBitPos(variableName);
			if((pos >= 0)&&(pos < variableName.length()))
			{
					addressBuf.append(variableName.substring(0,pos));
			}
		}
		return extractedBit;
	}
	
	/**
	 * Parses value as a decimal int and returns bit repere as "0" or "1"; "5" with repere 2 gives
	 * 5 >>> 2 = 1, so "1". Null or non-numeric input gives null.
	 */
	public static String getExtractedBitValue(String value,int repere) 
	{
		String bitStr = null;
		if(value != null)
		{
			try 
			{
				int valInt = Integer.parseInt(value);
				int shiftValInt = valInt >>> repere;
				bitStr = new String("" + (shiftValInt & 1));
			}
			catch(Exception e)
			{
				bitStr = null;
			}
		}
		return bitStr;
	}
	// STRING datatype management
	public static String convertType(String str, int len)
	{
		String type = str;
		//for strings, return the type id built from the maximum length
		String strNew;
		// For strings the id packs the length above the STRING code 9: length 20 is hex 14, giving
		// "140009", which parses to 1310729 (20 * 65536 + 9). Other type names come back
		// unchanged.
		if(str.equalsIgnoreCase("STR") || str.equalsIgnoreCase("STRING"))
		{
			String hex = Integer.toHexString(len);
			strNew = new StringBuffer(hex).append("0009").toString();
			try
			{
				type = new StringBuffer().append(Long.parseLong(strNew, 16)).toString();
			}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
				type = "1";
			}
		}
		return type;
	}
	public static String convertType(IVariable ivar)
	{
		return convertType(ivar.getType(), ivar.getMaxStrLen());
	}
	
	/**
	 * Format value (add PREFIX or convert from base 2 to 16)
	 * 
	 * @param ivar variable object
	 * @param value value to format
	 */
	public static String formatValue(Variable ivar, String value)
	{
		return formatValue(ivar.getIdDataType(), value);
	}
	
	/**
	 * Format value (add PREFIX or convert from base 2 to 16)
	 * 
	 * @param idDataType datatype id
	 * @param value value to format
	 */
	public static String formatValue(int idDataType, String value)
	{
		StringBuffer buf = new StringBuffer();
		
		// A value that already carries the prefix gets no second one. It is still passed to
		// convert, whose integer parse then fails and leaves it as it was, so "16#00FF" stays
		// "16#00FF".
		switch(idDataType)
		{
		case 10: // TIME
			if(!value.startsWith(PREFIX_TIME))
				buf.append(PREFIX_TIME);
			break;
		case 14: // DATE
			if(!value.startsWith(PREFIX_DATE))
				buf.append(PREFIX_DATE);
			break;
		case 15: // TIME_OF_DAY
			if(!value.startsWith(PREFIX_TOD))
				buf.append(PREFIX_TOD);
			break;
		case 16: // DATE_AND_TIME
			if(!value.startsWith(PREFIX_DATETIME))
				buf.append(PREFIX_DATETIME);
			break;
		case 21: // BYTE
			if(!value.startsWith(PREFIX_BYTE))
				buf.append(PREFIX_BYTE);
			break;
		case 22: // WORD
			if(!value.startsWith(PREFIX_WORD))
				buf.append(PREFIX_WORD);
			break;
		case 23: // DWORD
			if(!value.startsWith(PREFIX_WORD))
				buf.append(PREFIX_WORD);
			break;
		// Ids other than these seven are returned as they are, without conversion.
		default:
			return value;
		}
		
		buf.append(convert(idDataType, value));
		return buf.toString();
	}
	
	/**
	 * Convert value
	 * 
	 * @param ivar variable object
	 * @param value value to convert
	 */
	public static String convert(Variable ivar, String value)
	{
		return convert(ivar.getIdDataType(), value);
	}
	
	/**
	 * Convert (format to base 2 or 16)
	 * 
	 * @param idDataType datatype id
	 * @param value value to convert
	 */
	public static String convert(int idDataType, String value)
	{
		StringBuffer buf = new StringBuffer();
		
		switch(idDataType)
		{
		case 21:
			buf.append(convertToWord(value, idDataType));
			break;
		case 22:
			buf.append(convertToWord(value, idDataType));
			break;
		case 23:
			buf.append(convertToWord(value, idDataType));
			break;
		default:
			return value;
		}
		return buf.toString();
	}
	
	/**
	 * Convert value to word or byte format
	 */
	private static String convertToWord(String value, int idDataType)
	{
		String ret = value;
		try
		{
			// WORD keeps the low four hex digits and pads to four: 255 gives "00FF", 70000 (hex
			// 11170) gives "1170", and -1 gives "FFFF".
			if(idDataType == 22) //convert to 16 format 4 hex char
			{
				int val = Integer.parseInt(value);
				String hex = Integer.toHexString(val);
				if(hex.length() > 4)
				{
					hex = hex.substring(hex.length()-4, hex.length());
				}
				StringBuffer buf = new StringBuffer(hex);
				
				int len = buf.length();
				for(int i=0; i<4-len; i++)
				{
					buf.insert(0, "0");
				}
				
				ret = buf.toString().toUpperCase();
			}
			else if(idDataType == 23) //convert to 16 format 8 hex char and divide by 2 with underscore
			{
				// DWORD pads to eight hex digits and splits them four and four: 255 gives
				// "0000_00FF".
				int val = Integer.parseInt(value);
				String hex = Integer.toHexString(val);
				StringBuffer buf = new StringBuffer(hex);
				
				int len = buf.length();
				for(int i=0; i<8-len; i++)
				{
					buf.insert(0, "0");
				}
				if(buf.length()>=4) buf.insert(buf.length()-4, '_');
                
				ret = buf.toString().toUpperCase();
			}
			else if(idDataType == 21) //convert to 2 format 8 bits and add underscore
			{
				int val = Integer.parseInt(value);
				// Negative bytes are shifted into 0..255 first, so -1 becomes 255 and prints
				// "1111_1111", while 5 prints "0000_0101".
				if(val<0) val+=256;
				
				String bin = Integer.toBinaryString(val);
				StringBuffer buf = new StringBuffer(bin);
				
				int len = buf.length();
				for(int i=0; i<8-len; i++)
				{
					buf.insert(0, "0");
				}
				if(buf.length()>=4) buf.insert(buf.length()-4, '_');
				
				ret = buf.toString().toUpperCase();
			}
		}
		catch(Exception e)
		{
			// Any parse failure returns the input unchanged.
			ret = value;
		}
		
		return ret;
	}
}

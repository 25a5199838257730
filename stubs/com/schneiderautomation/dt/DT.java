// Stand-in for the PLC maker's data type table (com.schneiderautomation.dt.DT), written from the
// callers in this project: PLC elementary type names and their numeric ids.
package com.schneiderautomation.dt;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class DT
{
	/** Type names by id; toDT(toName(n)) == n for every id listed here. */
	private static final String[] NAMES = {
		"UNDEFINED", // 0
		"BOOL",      // 1
		"SINT",      // 2
		"USINT",     // 3
		"INT",       // 4
		"UINT",      // 5
		"DINT",      // 6
		"UDINT",     // 7
		"REAL",      // 8
		"STRING",    // 9
		"TIME",      // 10
		"LREAL",     // 11
		"LINT",      // 12
		"ULINT",     // 13
		"DATE",      // 14
		"TOD",       // 15
		"DT",        // 16
		"LTIME",     // 17
		"CHAR",      // 18
		"WCHAR",     // 19
		"WSTRING",   // 20
		"BYTE",      // 21
		"WORD",      // 22
		"DWORD",     // 23
		"LWORD",     // 24
		"EBOOL"      // 25
	};

	private static final Map<String, Short> IDS = new HashMap<String, Short>();

	static
	{
		for (short i = 0; i < NAMES.length; i++)
		{
			IDS.put(NAMES[i], i);
		}
		// long spellings of the same types
		IDS.put("TIME_OF_DAY", (short) 15);
		IDS.put("DATE_AND_TIME", (short) 16);
		IDS.put("STR", (short) 9);
	}

	private DT()
	{
	}

	/**
	 * Type name to id, ignoring case; "STRING[20]" is a STRING. Unknown names (FB types, DDTs,
	 * arrays) and null give 0.
	 */
	public static short toDT(String typeName)
	{
		if (typeName == null)
		{
			return 0;
		}
		String key = typeName.trim().toUpperCase(Locale.ROOT);
		int bracket = key.indexOf('[');
		if (bracket > 0 && (key.startsWith("STRING") || key.startsWith("WSTRING")))
		{
			key = key.substring(0, bracket).trim();
		}
		Short id = IDS.get(key);
		return id == null ? 0 : id.shortValue();
	}

	/** Id to type name; an id out of the table gives "". */
	public static String toName(short id)
	{
		if (id < 0 || id >= NAMES.length)
		{
			return "";
		}
		return NAMES[id];
	}

	/** The type id the monitors and FT work with: the id itself. */
	public static short getNumericDataType(short id)
	{
		return id;
	}
}

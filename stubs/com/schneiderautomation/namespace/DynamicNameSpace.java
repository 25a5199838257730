// Stand-in for the PLC maker's name space built at run time
// (com.schneiderautomation.namespace.DynamicNameSpace), written from the callers in this project:
// the table of full names -> variable (and of direct addresses) a monitor may read.
package com.schneiderautomation.namespace;

import com.schneiderautomation.vars.VarInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DynamicNameSpace extends NameSpace
{
	/** The prefix a classic application puts before its symbols: "plc." + application name + ".". */
	private static final String APPLICATION_PREFIX = "plc.";

	/** By full name in lower case: PLC names ignore case. */
	private final Map<String, VarInfo> vars = new ConcurrentHashMap<String, VarInfo>();
	private final Set<String> registerItems = Collections.synchronizedSet(new HashSet<String>());

	public DynamicNameSpace()
	{
	}

	public void addVar(String fullName, String address, long symbolId, int offset, int dataType,
			short variableType, short symbolType, boolean readOnly)
	{
		if (fullName != null)
		{
			vars.put(fullName.toLowerCase(Locale.ROOT), new VarInfo(fullName, address, symbolId, offset, dataType, variableType, symbolType,
					readOnly, null));
		}
	}

	public void addRegisterItem(String address)
	{
		if (address != null)
		{
			registerItems.add(address.toUpperCase(Locale.ROOT));
		}
	}

	public VarInfo get(String name)
	{
		return name == null ? null : vars.get(name.toLowerCase(Locale.ROOT));
	}

	/**
	 * A direct address reads itself when it was added. A name must be in the table: a located variable reads its
	 * address, an unlocated one its symbol, i.e. the name without the application prefix
	 * ("plc.Demo.motor.speed" reads "motor.speed"; a name without that prefix reads itself).
	 */
	public String toPlcItem(String address)
	{
		if (address == null)
		{
			return null;
		}
		if (address.startsWith("%"))
		{
			return registerItems.contains(address.toUpperCase(Locale.ROOT)) ? address : null;
		}
		VarInfo info = get(address);
		if (info == null)
		{
			return null;
		}
		String located = info.getAddress();
		if (located != null && located.startsWith("%"))
		{
			return located;
		}
		return stripPrefix(address);
	}

	private static String stripPrefix(String fullName)
	{
		if (fullName.regionMatches(true, 0, APPLICATION_PREFIX, 0, APPLICATION_PREFIX.length()))
		{
			int dot = fullName.indexOf('.', APPLICATION_PREFIX.length());
			if (dot > 0 && dot < fullName.length() - 1)
			{
				return fullName.substring(dot + 1);
			}
		}
		return fullName;
	}
}

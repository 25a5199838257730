// Stand-in for the PLC maker's variable lookup (com.schneiderautomation.namespace.VarLookupInterface),
// written from the callers in this project: finds a variable by its full name.
package com.schneiderautomation.namespace;

import com.schneiderautomation.vars.VarInfo;

public interface VarLookupInterface
{
	/** The variable of that full name, or null. */
	VarInfo get(String name);
}

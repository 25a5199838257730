// Stand-in for the PLC maker's name space (com.schneiderautomation.namespace.NameSpace), written from
// the callers in this project: the names a communication bean may read and what each one reads.
package com.schneiderautomation.namespace;

public abstract class NameSpace implements VarLookupInterface
{
	/**
	 * The item to ask the PLC for, for a monitor address: the address itself for a direct address
	 * ("%MW10"), else what the name space maps the name to; null when it cannot be read.
	 */
	public abstract String toPlcItem(String address);
}

// Stand-in for the PLC maker's version information (com.schneiderautomation.namespace.VerInfo),
// written from the callers in this project: its text is the application signature or version.
package com.schneiderautomation.namespace;

public class VerInfo
{
	private final String text;

	public VerInfo(String text)
	{
		this.text = text;
	}

	public String toString()
	{
		return text;
	}
}

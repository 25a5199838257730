// Stand-in for the PLC maker's web service client library: one application stamp of GetAppliInfo.
package com.schneider_electric.ws.umas;

/**
 * One stamp of the application (global or program), as the web service sends it.
 */
public class Stamp {

	private final String stampValue;

	Stamp(String stampValue) {
		this.stampValue = stampValue;
	}

	public String getStampValue() {
		return stampValue;
	}

	public String toString() {
		return stampValue;
	}
}

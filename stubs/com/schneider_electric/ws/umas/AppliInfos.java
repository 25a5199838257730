// Stand-in for the PLC maker's web service client library: the answer of GetAppliInfo.
package com.schneider_electric.ws.umas;

import java.util.Vector;

/**
 * The application stamps: element 0 the global stamp, element 1 the program stamp.
 */
public class AppliInfos {

	private final Vector<Stamp> stamps;

	AppliInfos(Vector<Stamp> stamps) {
		this.stamps = stamps;
	}

	public Integer getStampsNb() {
		return Integer.valueOf(stamps.size());
	}

	public Vector<Stamp> getStamps() {
		return stamps;
	}
}

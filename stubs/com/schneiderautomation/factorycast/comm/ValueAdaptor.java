// Stand-in for the PLC maker's value adaptor (com.schneiderautomation.factorycast.comm.ValueAdaptor),
// written from the callers in this project: the link through which a monitor reaches the
// communication bean that reads its value.
package com.schneiderautomation.factorycast.comm;

import com.schneiderautomation.factorycast.MonitorRef;

public abstract class ValueAdaptor
{
	/** Adds the monitor to the ones the bean reads; a second call changes nothing. */
	public abstract void register(MonitorRef monitor);

	/** Removes the monitor; one that was never added is ignored. */
	public abstract void deregister(MonitorRef monitor);
}

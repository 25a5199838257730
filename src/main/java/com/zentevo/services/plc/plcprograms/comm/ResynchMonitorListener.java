/*
 * Declares two no-argument callbacks; MonitorManager's constructor accepts an implementation.
 */
package com.zentevo.services.plc.plcprograms.comm;

public interface ResynchMonitorListener
{
	public void needToResynchronize();

	public void ResetToResynchronize();
}

package com.zentevo.services.plc.plcprograms.comm;

/**
 * All classes that must be informed of the monitoring of variables should
 * implement this class.
 *
 */

public interface MonitorListener
{

   /**
    * This method is envoked if the monitored variable value changed
    * @param varName the name of the variable
    * @param value the new string value of this variable
    */
	void monitoredVariableChanged(String varName, String value) ;

    /**
     * Implementations may leave this empty, as MonitorListenerHashtable does.
     */
    public void fireInitNamespaceOk() ;

}

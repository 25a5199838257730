package com.zentevo.services.plc.plcprograms.ui.panel;

import com.zentevo.services.plc.plcprograms.comm.MonitorListener;

import java.util.List;

import javax.swing.JComponent;

/**
 * Package-private contract for viewers that can be switched into monitoring for a named
 * connection, take a MonitorListener and offer toolbar components.
 */
interface MonitoringViewerInterface {
    
    /**
     * @param monitoring
     */
    void monitoring(boolean monitoring, String connectionName);

    /**
     * @return true if the viewer can be monitored
     */
    boolean isMonitorable();

    /**
     * @param listener
     */
    void setMonitorListener(MonitorListener listener);

    /**
     * @param isMonitored
     */
    void setMonitored(boolean isMonitored);

    
    List<JComponent> getToolBarItems();

}

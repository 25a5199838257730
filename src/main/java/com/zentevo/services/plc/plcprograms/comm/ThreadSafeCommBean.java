/*
 * Holds the one CommBeanDynNameSpace of the comm package behind a static INSTANCE and forwards
 * calls to it. Connection lifecycle calls and server queries are synchronized on INSTANCE, so they
 * run one at a time. isUnity, isConnected, getAdaptor and getVarLookup are not synchronized and
 * read the bean directly. MonitorManager gets its value adaptor and variable lookup through this
 * class.
 */
package com.zentevo.services.plc.plcprograms.comm;

import com.schneiderautomation.factorycast.CommBeanDynNameSpace;
import com.schneiderautomation.factorycast.comm.ValueAdaptor;
import com.schneiderautomation.namespace.NameSpace;
import com.schneiderautomation.namespace.VarLookupInterface;
import com.schneiderautomation.namespace.VerInfo;

/**
 * \ * Thread safe version of CommBeanDynNameSpace * \
 */
public final class ThreadSafeCommBean
{
	/**
	 * \ * Singleton design pattern * \
	 */
	public static final ThreadSafeCommBean INSTANCE = new ThreadSafeCommBean();
	
	/**
	 * \ * The communication bean * \
	 */
	private CommBeanDynNameSpace commBean;
	
	/**
	 * \ * Private constructor * \
	 */
	private ThreadSafeCommBean()
	{
		commBean = new CommBeanDynNameSpace();
	}
	
	/**
	 * \ * Is unity ? * \
	 */
	public boolean isUnity()
	{
		return commBean.isUnity();
	}
	
	/**
	 * \ * Connect * \
	 */
	public synchronized void connect(String connectString, boolean blocking) throws Exception
	{
		// An open connection is closed first, so connect can be called again to switch targets
		// without a separate disconnect.
		if(commBean.isConnected())
		{
			commBean.disconnect();
		}
		commBean.connect(connectString, blocking);
	}
	
	/**
	 * \ * Disconnect * \
	 */
	public synchronized void disconnect() throws Exception
	{
		commBean.disconnect();
	}
	
	/**
	 * \ * Is connected ? * \
	 */
	public boolean isConnected()
	{
		return commBean.isConnected();
	}
	
	/**
	 * \ * Resume * \
	 */
	public synchronized void resume() throws Exception
	{
		commBean.resume();
	}
	
	/**
	 * \ * Start * \
	 */
	public synchronized void start()
	{
		commBean.start();
	}
	
	/**
	 * \ * Stop * \
	 */
	public synchronized void stop()
	{
		commBean.stop();
	}
	
	/**
	 * \ * Restart * \
	 */
	public synchronized void restart()
	{
		// Both steps run under one lock, so no other synchronized call can run between the stop
		// and the start.
		commBean.stop();
		commBean.start();
	}
	
	/**
	 * \ * Suspend * \
	 */
	public synchronized void suspend() throws Exception
	{
		commBean.suspend();
	}
	
	/**
	 * \ * Suspends + Disconnects * \
	 */
	public synchronized void suspendAndDisconnect() throws Exception
	{
		// Suspends before disconnecting, again inside one lock.
		commBean.suspend();
		commBean.disconnect();
	}
	
	/**
	 * \ * Set name space * \
	 */
	public synchronized void setNameSpace(NameSpace nameSpace)
	{
		commBean.setNameSpace(nameSpace);
	}
	
	/**
	 * \ * Get value adapter * \
	 */
	public ValueAdaptor getAdaptor()
	{
		return commBean.getAdaptor();
	}
	
	/**
	 * \ * Get variable lookup * \
	 */
	public VarLookupInterface getVarLookup()
	{
		return commBean.getVarLookup();
	}
	
	public synchronized VerInfo getProgramInfo() throws Exception
	{
		// Server queries go through the bean's current server object, and any exception it throws
		// reaches the caller.
		return commBean.getServer().getProgramInfo();
	}
	
	public synchronized VerInfo getVersionInfo() throws Exception
	{
		return commBean.getServer().readVersionAppli();
	}
	
	public synchronized boolean isDebugModeEnabled() throws Exception
	{
		return commBean.getServer().isDebugModeEnabled();
	}
	
	public synchronized boolean isSymbolTableOK() throws Exception
	{
		return commBean.getServer().isSymbolTableOK();
	}
	
	/**
	 * @return true if the UMAS protocol is supported by the PLC, otherwise false
	 */
	public synchronized boolean isUMASSupported() throws Exception
	{
		// The answer comes from the server object at call time, so it can only be asked after a
		// connection exists.
		return commBean.getServer().isUMASSupported();
	}
}

/*
 * Queues MonitorRef objects and registers them one at a time on a background thread, so callers of
 * add do not wait for registration. One shared instance holds the queue and a STARTED/STOPPED
 * state. add and resume start a worker only when the state is STOPPED, and the worker sets it back
 * to STOPPED once the queue is empty. suspend pauses the worker between registrations, and reset
 * stops it and discards the queue.
 */
package com.zentevo.services.plc.plcprograms.comm;

import com.schneiderautomation.factorycast.MonitorRef;
import com.zentevo.services.plc.plcprograms.utils.PlcDebug;
import com.zentevo.services.plc.plcprograms.utils.PlcLog;

import java.util.Vector;

class MonitorRegistrator implements Runnable 
{
	private static MonitorRegistrator singleton = null;
	
	public final static int STARTED = 0;
	public final static int STOPPED = 1;
	
	/**
	 * Static, so it outlives the instance; the worker checks it before each registration.
	 */
	public static boolean isSuspended = false;
	
	protected int state = STOPPED;
	
	protected Vector<MonitorRef> buffer = new Vector<MonitorRef>();

	private MonitorRegistrator() 
	{}
	
	private static Thread currentThread = null;
	
	public static synchronized MonitorRegistrator getSingleton()
	{
		if(singleton == null)
		{
			singleton = new MonitorRegistrator();
		}
		return singleton;
	}
	
	public synchronized void add(MonitorRef monitorRef)
	{
		if(PlcDebug.isOn())
		{
			PlcLog.err_println("add to register " + monitorRef.getAddress());
		}
		
		synchronized(this)
		{
			buffer.add(monitorRef);
		}
		// Starts a worker only if none is running; otherwise the running worker takes the new ref
		// from the queue.
		startIfStopped();
	}

	public synchronized void startIfStopped() 
	{
		if(state == STOPPED)
		{
			currentThread = new Thread(this);
			currentThread.start();
		}
		// The state becomes STARTED whether or not a thread was started here.
		state = STARTED;
	}
	
	public synchronized void suspend()
	{
		synchronized (this)
		{
			isSuspended = true;
		}
	}
	
	public synchronized void resume()
	{
		isSuspended = false;
		startIfStopped();
	}
	
	@Override
	public void run() 
	{
		MonitorRef mRef = null;
		synchronized(this)
		{
			if(buffer.size() > 0)
			{	
				mRef = buffer.remove(0);
			}
		}
		while (mRef != null)
		{
			// While suspended the worker holds its current ref and keeps checking; it leaves only
			// when the state is STOPPED, as reset sets it, and that ref is then not registered.
			if(isSuspended)
			{
				if(hasFinished())
					return;
				continue;
			}
			mRef.register();
			synchronized(this)
			{
				if(buffer.size() > 0)
				{	
					mRef = buffer.remove(0);
				}
				else
					mRef = null;
			}
		}
		synchronized(this)
		{
			state=STOPPED;
		 	// Refs added after the loop emptied the queue but before this block found the state
		 	// STARTED and started no thread, so a new worker is started for them here.
		 	if(buffer.size()>0)
		 	{	
		 		startIfStopped();
		 	}
		 	else
		 	{
		 		currentThread = null;
		 	}
		}
	}

	/**
	 * isSuspended is static and stays true after reset until resume() is called; the next
	 * getSingleton() builds a fresh instance.
	 */
	public static void reset()
	{
		if(singleton != null)
		{
			synchronized(singleton)
			{
				singleton.state = STOPPED;
				singleton.suspend();
				singleton.buffer.clear();
			}
		}
		if(currentThread!= null)
		{
			currentThread = null;
		}
		singleton = null;
	}
	
	public boolean hasFinished()
	{
		boolean result;
		synchronized(this)
		{
			result = (state==STOPPED);
		}
		return result;
	}
	

}

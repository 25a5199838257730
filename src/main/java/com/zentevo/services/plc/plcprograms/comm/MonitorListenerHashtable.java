package com.zentevo.services.plc.plcprograms.comm;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Collection of MonitorListener objects.
 *
 */
class MonitorListenerHashtable implements MonitorListener {

   /**
    * One listener collection per monitor reference name; collections stay in the map once created,
    * even when empty.
    */
   protected Map<String, MonitorListenerCollection> listeners;
   protected Map<String, String> values; //value of variable

   public MonitorListenerHashtable() {
      listeners  = new Hashtable<String, MonitorListenerCollection>();
      values = new Hashtable<String, String>();
   }

   /**
    * registers a listener with the specified monitorReference name.
    * returns the last value for that variable
    */
   public synchronized String register(String monitorReference, MonitorListener listener) {
	  // Locks are always taken as this object first, then the inner map, which keeps the lock
	  // order the same in every method.
	  synchronized (listeners) {
		  MonitorListenerCollection lisCol = listeners.get(monitorReference);
	      if (lisCol == null) {
	         lisCol = new MonitorListenerCollection();
	         listeners.put(monitorReference, lisCol);
	      }
	      // A listener registered twice for the same reference is notified only once.
	      if (!lisCol.contains(listener)) {
	         lisCol.add(listener);
	      }
	  }
      // Returns "<N/A>" if no value has been received yet for this reference.
      return getLastValue(monitorReference);
   }
   
   /**
    * returns the last value of that monitorReference if exists; or "<N/A>" else
    * @param monitorReference
    * @return the value of the variable <code>monitorReference</code>
    */
   public synchronized String getLastValue(String monitorReference) {
	   String val = null;
	   
	   synchronized (values) {
		   val = values.get(monitorReference);
		   if (val == null) val = "<N/A>";		     
	   }
	   return val;
   }

   /**
    * unregisters the listener - even from all MonitorRefs!
    */
   public synchronized void unRegister(MonitorListener listener) {
      synchronized (listeners) {
	      Iterator<MonitorListenerCollection> i = listeners.values().iterator();
	      while (i.hasNext()) {
	         i.next().remove(listener);
	      }
      }
   }

   /**
    * unregisters all listeners from all monitorReferences
    */
   public synchronized void unregisterAll() {
	  synchronized (listeners) {
	      for (Iterator<MonitorListenerCollection> i = listeners.values().iterator(); i.hasNext(); ) {
	         i.next().clear();
	      }
	      // After this every getLastValue returns "<N/A>" until new values arrive.
	      values.clear();
	  }
	  
   }
   /**
    * Gets fired here if a monitored value changed
    * @param name
    * @param value
    */
   public synchronized void monitoredVariableChanged(String name, String value) {
      synchronized (values) {
    	  // The value is stored even when nobody listens, so a later register returns it straight
    	  // away.
    	  values.put(name, value);
      }
      
      synchronized (listeners) {
    	  MonitorListenerCollection lisCol = listeners.get(name);
          if (lisCol != null) {
             // Listeners run while this object, the listeners map and the collection are all
             // locked.
             lisCol.fireListeners(name, value);
          }
      }
	}
   
   public void fireInitNamespaceOk() {
   }
}

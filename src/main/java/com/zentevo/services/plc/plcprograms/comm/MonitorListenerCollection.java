package com.zentevo.services.plc.plcprograms.comm;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Collection of MonitorListener objects.
 *
 */
public class MonitorListenerCollection {

   /**
    * Every method locks this object, so access to the Vector stays serialised across threads.
    */
   protected Collection<MonitorListener> listeners = new Vector<MonitorListener>();

   /**
    * adds the specified object to the collection.
    * @param listener
    */
   public synchronized void add(MonitorListener listener)  {
      listeners.add(listener);
   }
   /**
    * return the size of this collection.
    * @return size
    */
   public synchronized int size()   {
      return listeners.size();
   }
   /**
    * clears the collection.
    */
   public synchronized void clear() {
      listeners.clear();
   }

   public synchronized boolean contains(MonitorListener listener) {
      return listeners.contains(listener);
   }

   /**
    * removes the specified object from the collection.
    * @param listener
    */
   public synchronized void remove(MonitorListener listener) {
      // Only the first occurrence is removed; add does not reject duplicates.
      if (listeners.contains(listener)) listeners.remove(listener);
   }
   /**
    * fires the value changes to the listener
    * @param varname
    * @param value
    */
   public synchronized void fireListeners(String varname, String value) {
      // Listeners are called while the lock is held, so a listener must not add or remove on this
      // collection during the callback.
      for (Iterator<MonitorListener> i = listeners.iterator(); i.hasNext(); ) {
         MonitorListener listener = i.next();
         listener.monitoredVariableChanged(varname, value);
      }
   }
   
   
}

/*
 * Wraps one library monitor for a single PLC address and turns its property-change events into
 * display strings for a MonitorListener. The constructor resolves the datatype string into three
 * things: an internal id, a numeric monitor datatype and a display format. It then picks a bool,
 * string or number monitor, subscribes itself to it and registers it. Each "value" or "registered"
 * event is formatted through getValueString and MonitorUtils.formatValue, stored in m_stringValue
 * and pushed to the listener, while a failed subscribe status pushes "N/A" instead. m_value keeps
 * the last raw value between events so later fallbacks can reuse it.
 */
package com.zentevo.services.plc.plcprograms.comm;

import com.schneiderautomation.dt.DT;
import com.schneiderautomation.dt.FT;
import com.schneiderautomation.factorycast.MonitorBool;
import com.schneiderautomation.factorycast.MonitorNumber;
import com.schneiderautomation.factorycast.MonitorRef;
import com.schneiderautomation.factorycast.MonitorString;
import com.schneiderautomation.factorycast.comm.ValueAdaptor;
import com.zentevo.services.plc.plcprograms.Logger;
import com.zentevo.services.plc.plcprograms.ui.panel.PlcProgramPanel;
import com.zentevo.services.plc.plcprograms.variables.IVariable;
import com.zentevo.services.plc.plcprograms.variables.Variable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class MonitorManager implements PropertyChangeListener 
{
  public static final int INT_MONITOR = 4;
  public static final int BOOLEAN_MONITOR = 1;
  public static final int BIT_MONITOR =2;
  public static final int EBOOLEAN_MONITOR = 25;
  public static final int REAL_MONITOR = 8;
  /**
   * Underlying monitor; its concrete class (MonitorBool, MonitorString or MonitorNumber) decides
   * which branch getValueString takes.
   */
  public MonitorRef m_ref;


  private int m_internalDataType;// the internal data type received
  
  private String m_dataType_str;
  private short m_dataType; //the monitor datatype sent
  private int m_dataFormat; //format used by the monitor
  private String m_address; //registered address
  private String m_stringValue; //the value as a string
  private MonitorListener m_listener; ///to receive the value
  /**
   * Last non-null raw value received; it is kept when an event carries null so getLastValueOrNA
   * can return it, and it is set to "N/A" on a failed subscription.
   */
  private Object m_value;
  private boolean isFormated = false;
  /**
   * Optional variable description used only to enrich the subscribe-status log lines; it may be
   * null.
   */
  private IVariable m_ivar = null;
  MonitorManager(String datatypeStr, String address, MonitorListener listener, ResynchMonitorListener resynListener, IVariable ivar)
  {
	  m_ivar = ivar;
	  m_address = address;
	  m_listener = listener;
	  // The internal id drives the monitor choice and MonitorUtils.formatValue, the numeric
	  // datatype is what is sent to the monitor, and the format is later handed to FT.formatValue.
	  m_internalDataType = DT.toDT(datatypeStr);
	  m_dataType = DT.getNumericDataType(DT.toDT(datatypeStr));
	  m_dataType_str = datatypeStr;
	  // Placeholder shown until the first event arrives.
	  m_stringValue = "<N/A>";
	  ValueAdaptor adaptor =ThreadSafeCommBean.INSTANCE.getAdaptor();
	  m_dataFormat = MonitorConstants.getFormatsFromDataType(DT.toDT(datatypeStr));
	  // support for strings
	  switch(m_internalDataType)
	  {
	  // Internal id 1 selects a bool monitor and id 9 a string monitor.
	  case BOOLEAN_MONITOR: // BOOL
		  m_ref = new MonitorBool(adaptor);
		break;
	  case 9: // STRING
		  short quantity = 1;
		  try
		  {
			  // A string monitor needs a quantity equal to the variable's maximum length; any
			  // failure of the lookup, including an unknown address, falls back to a length of 1.
			  quantity = (ThreadSafeCommBean.INSTANCE.getVarLookup()).get(address).getMaxStrLen();
		  }
		  catch (Exception e)
		  {
			  quantity = 1;
		  }
		  m_ref = new MonitorString(adaptor);
		  m_ref.setQuantity(quantity);
	  	break;
	 default :
		 // Every other internal id, including the EBOOL and REAL ids declared above, is monitored
		 // as a number.
		 m_ref = new MonitorNumber(adaptor);
		 break;
	  }
	  // The listener is attached before the address is set and register() runs, so events raised
	  // during registration reach propertyChange.
	  m_ref.addPropertyChangeListener(this);
	  if(Variable.isIO(m_address) && !PlcProgramPanel.isIOSupported())
	  {
		    // I/O addresses get the placeholder address when the panel does not support I/O;
		    // register() also skips them in that case.
		    m_ref.setAddress("UNLOCATED");
	  }
	  else
	  {
		  m_ref.setAddress(m_address);
	  }
	  m_ref.setDatatype(m_dataType); 
	  register();
  }
  /**
   * Register the monitored variable
   */
  public void register()
  {
	  // Registration is skipped for I/O addresses when I/O is unsupported, and for addresses that
	  // Variable.shouldBeValue flags.
	  if(!Variable.isIO(m_address) || PlcProgramPanel.isIOSupported())
	  {
		  if(!Variable.shouldBeValue(m_address))
		  {
			  this.m_ref.register();
		  }
	  }
  }
  
  /**
   * Only stores the string; updateListeners must be called to publish it.
   */
  public void setValue(String value)
  {
	  this.m_stringValue= value;
  }
  /**
   * Unregister the monitored variable
   */
  public void unregister()
  {
	  this.m_ref.deregister();
  }

  
   /**
    *On propertyChange event, we have to updade the value
    */
   @Override
   public void propertyChange(PropertyChangeEvent event)
   {
	    String prop = event.getPropertyName();
	    Object val = event.getNewValue();
	    
	    if (PlcProgramPanel.logDetails && Logger.isDebugRtActive()) 
	    {
	        Logger.warnToConsole
	         (
	          "[SAComm][" + m_address + "]" 
	          + "\n" + "prop=" + prop 
	          + ", \n" + "old value=" + event.getOldValue() 
	          + ", \n" + "new value=" + val
	         );
	    } 
	    
	    // Both a value update and the registration notification carry a value to display.
	    if(prop.equals("value") || prop.equals("registered")) 
	    {              
	    	// Reset on every event; only getValueString sets it, when a number was formatted
	    	// through FT, and the raw value is then also published under address + "_raw".
	    	isFormated = false;
	        // A null new value leaves m_value unchanged, so an event without a value re-publishes
	        // the last raw value.
	        String valStr = getValueString(val);	
	        if(valStr != null)
	        {
	        	if (Logger.isDebugRtActive()) 
	        	{
	    	          Logger.debugRtToConsole("value change"+" "+m_address+ " = "+ valStr);        	
	        	}
	        	
	        	//Format string (HMI cast, etc)
	        	valStr = MonitorUtils.formatValue(m_internalDataType, valStr);
	        	
			    this.setValue(valStr);       
			    updateListeners();        
	        }
			if (isFormated)
			{
				// isFormated is set only after m_value was found to be a Number, so m_value is
				// non-null here.
				m_listener.monitoredVariableChanged(m_address  + "_raw", m_value.toString());
			}
	    } 
	    else 	if(prop.equals("subscribeStatus"))   //but if the property name is "subscribeStatus".
	    {
	    	String subscribeStatus=val.toString();
	    	if(subscribeStatus != null && !subscribeStatus.equals(""))//differents to the status "Ok"
	    	{
	    		if (Logger.isWarnActive())
	    		{
	    			     String suffix="";
	    			     // With a variable description the warning is split over two lines, the
	    			     // second naming the variable, block, offset, datatype and format.
	    			     if(m_ivar!=null)
	    			    	 suffix="(1/2)";
					     Logger.warnToConsole((new StringBuffer("[SAComm] subscribeStatus")).append(suffix).append(" : ").append(subscribeStatus).toString());
					     if(m_ivar!=null)
					     {
					    	 Logger.warnToConsole((new StringBuffer("[SAComm] subscribeStatus")).append(" (2/2) : ").append("address=").append(m_ivar.getName()).append("@").append(m_ivar.getAddress()).append(", block=").append(m_ivar.getSymbolID()).append(", offset=").append(m_ivar.getOffset()).append(", ").append("type=").append(m_dataType_str).append("(idDataType=").append(m_dataType).append("), ").append("m_dataFormat=").append(m_dataFormat).toString());
					     }
	    		}
	            // On failure both the raw and the displayed value become "N/A", and listeners are
	            // told at once.
	            m_value = "N/A";
	            this.setValue("N/A");
	            updateListeners();
	    	}
	    	else
	    	{
	    		// A successful subscription is logged only in detail mode and only when a variable
	    		// description exists.
	    		if (PlcProgramPanel.logDetails && m_ivar != null) 
	    		{
					  Logger.infoToConsole((new StringBuffer("[SAComm] subscribeStatus : ")).append(m_ivar.getName()).append("@").append(m_ivar.getAddress()).append(", block=").append(m_ivar.getSymbolID()).append(", offset=").append(m_ivar.getOffset()).append(", ").append("type=").append(m_dataType_str).append("(idDataType=").append(m_dataType).append("), ").append("m_dataFormat=").append(m_dataFormat).toString());
				}
	    	}
	    }
	    
	   
  }
  
  public  void updateListeners()
  {
	  // Publishes under the plain address; the raw value of a formatted number goes out separately
	  // from propertyChange.
	  m_listener.monitoredVariableChanged(this.m_address, this.m_stringValue);
  }
  
  /**
   * Display format chosen from the datatype at construction and passed to FT.formatValue.
   */
  synchronized int getFormat(){
	  return m_dataFormat;
  }
  
  /**
   * Reads the datatype back from the monitor, where the constructor set it from m_dataType.
   */
  short getDatatype(){
	  return m_ref.getDatatype();
  }

  
  /**
   * Numbers go through FT.formatValue with the stored format and datatype, and strings are used as
   * they are. Every other case, and a number formatting failure, falls back to the last raw
   * value's text or "N/A".
   */
  private  String getValueString(Object v)
  {
	  	String sValue = null;
	    if(v!=null)
	    {
	        m_value = v;
	    }
	   
	    if(m_ref instanceof MonitorNumber) 
	    {
	        Object val = m_value;
	        try 
	        {
	           // A non-Number in a number monitor leaves sValue null, which the fallback at the
	           // end then handles.
	           if(val instanceof Number)
	           {
	               sValue = FT.formatValue((Number)val, getFormat(), getDatatype());
	               isFormated = true;
	           }   
	        } 
	        catch(Exception exc) 
	        {
	            sValue = getLastValueOrNA();
	        }
	    } 
	    else 
	    	if(m_ref instanceof MonitorBool) //BOOL value
	    {
	        sValue = getLastValueOrNA();
		} 
	    else 
	    	if(m_ref instanceof MonitorEBool) //EBOOL value, handled like BOOL
	    	{
		        sValue = getLastValueOrNA();
		    }
	    // support for strings
	    else if(m_ref instanceof MonitorString)
	    {
	    	// A string monitor that delivers something other than a String shows the raw value's
	    	// text instead.
	    	if(m_value instanceof String)
	    	{
	    		sValue = (String)m_value;
	    	}
	    	else
	    	{
	    		sValue = getLastValueOrNA();
	    	}
	    }
	    else 
	    {
	        sValue = getLastValueOrNA();
	    }
	    
	    if(sValue == null)
	    {
	    	sValue = getLastValueOrNA();
	    }
	    return sValue;
  }


  /**
   * Returns "N/A" when no raw value has been received yet, and otherwise the raw value's text;
   * after a failed subscription that text is the stored "N/A".
   */
  private String getLastValueOrNA()
  {
      String sValue="N/A";

	    if(m_value!=null)
	    {
	    	sValue = m_value.toString();
	    } 
	    return sValue;
  } 
}

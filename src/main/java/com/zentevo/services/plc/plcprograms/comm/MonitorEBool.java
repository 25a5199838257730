package com.zentevo.services.plc.plcprograms.comm;

import com.schneiderautomation.dt.DT;
import com.schneiderautomation.factorycast.MonitorRef;
import com.schneiderautomation.factorycast.comm.BadDataTypeException;
import com.schneiderautomation.factorycast.comm.ValueAdaptor;

import java.io.Serializable;

/**
 * MonitorEbool defines a variable of the boolean type within a PLC. Its value
 * corresponds to the value of the variable accessed via the PLC. Each variable
 * monitored is handled through an element called 'Monitor'.
 */
public class MonitorEBool extends MonitorRef implements Serializable
{

	static final long serialVersionUID = 4081889410360578876L;

	// -------------------------------------------------------------------------
	// CONSTANCES
	// -------------------------------------------------------------------------

	private static short dataType = MonitorManager.EBOOLEAN_MONITOR;

	/**
	 * Constructor
	 */
	public MonitorEBool()
	{
		// Type 25 equals MAX_SUPPORTED_TYPE and shares format 1 with type 1 in MonitorConstants.
		super(dataType);
	}

	/**
	 * Constructor to use with a special ADAPTOR value.
	 * 
	 * @param adaptor
	 *            the Object able to handle the value.
	 */
	public MonitorEBool(ValueAdaptor adaptor)
	{
		super(adaptor, dataType);
	}

	// -------------------------------------------------------------------------
	// INTERFACE
	// -------------------------------------------------------------------------

	/**
	 * Gets the first value of the variable corresponding to the last result of
	 * the monitoring.
	 * 
	 * @return the value of a cell of the table that is the current result of
	 *         the monitoring. If the table is invalid the value returned is not
	 *         significant.
	 */
	public boolean getValue()
	{
		// Throws if getQuantity() is 0, because the fallback array is then empty.
		return getValues()[0];
	}

	/**
	 * Gets the values of the variables (if variable is a table) corresponding
	 * to the last result of the monitoring.
	 * 
	 * @return a table of monitor values. If there is no value yet, a table of
	 *         size {@link #getQuantity}() filled with false.
	 */
	public boolean[] getValues()
	{
		// Assumes the stored value object is a boolean array; any other type throws
		// ClassCastException.
		boolean[] t = (boolean[])getValueObject();
		// The fallback array is built on each call and not stored, so writes to it are lost.
		if (t == null)
			t = new boolean[getQuantity()];
		return t;
	}

	/**
	 * Gets the index item (i) corresponding the latest value (result) of the
	 * monitoring result of i-th bit on Quantity.
	 * 
	 * @param index
	 *            between 0 and {@link #getQuantity}() - 1.
	 * @return one of the values contained. If the item is invalid, the return
	 *         value is not significant.
	 */
	public boolean getValues(int index)
	{
		return getValues()[index];
	}

	public void setDatatype(short datatype)
	{
		super.setDatatype(datatype);
	}

	protected void fireValuePropertyChange(Object oldValue)
	{
		// On the first update the previous value is dropped, so listeners see no old value.
		if (fInitialUpdate)
			oldValue = null;

		boolean[] newValue = getValues();
		// A single-element value also gets a scalar "value" event, fired before the "values"
		// event.
		if (newValue.length == 1)
		{
			// The old value must be a boolean array of at least one element here.
			firePropertyChange("value", oldValue == null ? null : new Boolean(((boolean[])oldValue)[0]),
							new Boolean(newValue[0]));
		}
		firePropertyChange("values", oldValue, newValue);
	}

	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue)
	{
		super.firePropertyChange(propertyName, oldValue, newValue);
	}

	protected void validateDatatype(short dataType) throws BadDataTypeException
	{
		// Only type 9 is rejected; every other type is accepted.
		if (dataType == 9)
		{
			throw new BadDataTypeException(DT.toName(dataType));
		}

	}
}

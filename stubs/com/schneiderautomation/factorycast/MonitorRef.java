// Stand-in for the PLC maker's monitor (com.schneiderautomation.factorycast.MonitorRef), written
// from the callers in this project: one PLC variable watched through a communication bean; it fires
// "value" on each change (and once at first) and "subscribeStatus" ("" = read, else the error).
package com.schneiderautomation.factorycast;

import com.schneiderautomation.dt.DT;
import com.schneiderautomation.factorycast.comm.BadDataTypeException;
import com.schneiderautomation.factorycast.comm.ValueAdaptor;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.Objects;

public abstract class MonitorRef
{
	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
	private final ValueAdaptor adaptor;
	private volatile short datatype;
	private volatile short quantity = 1;
	private volatile String address;
	private volatile Object valueObject;
	/** Last status fired; null before the first read. */
	private String status;

	/** True until the next value is fired as a first one (no old value). */
	protected boolean fInitialUpdate = true;

	public MonitorRef(short dataType)
	{
		this(null, dataType);
	}

	public MonitorRef(ValueAdaptor adaptor, short dataType)
	{
		this.adaptor = adaptor;
		this.datatype = dataType;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		changes.addPropertyChangeListener(listener);
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getAddress()
	{
		return address;
	}

	/** A type this monitor cannot read is refused with an IllegalArgumentException. */
	public void setDatatype(short datatype)
	{
		try
		{
			validateDatatype(datatype);
		}
		catch (BadDataTypeException e)
		{
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		this.datatype = datatype;
	}

	public short getDatatype()
	{
		return datatype;
	}

	public void setQuantity(short quantity)
	{
		this.quantity = quantity;
	}

	public short getQuantity()
	{
		return quantity;
	}

	/** The last value read, null before the first one. */
	public Object getValueObject()
	{
		return valueObject;
	}

	public void register()
	{
		if (adaptor != null)
		{
			adaptor.register(this);
		}
	}

	public void deregister()
	{
		if (adaptor != null)
		{
			adaptor.deregister(this);
		}
		restart();
	}

	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue)
	{
		changes.firePropertyChange(propertyName, oldValue, newValue);
	}

	protected void fireValuePropertyChange(Object oldValue)
	{
		firePropertyChange("value", fInitialUpdate ? null : oldValue, getValueObject());
	}

	protected void validateDatatype(short dataType) throws BadDataTypeException
	{
		if (dataType < 0 || dataType > 25)
		{
			throw new BadDataTypeException(DT.toName(dataType).isEmpty() ? "" + dataType : DT.toName(dataType));
		}
	}

	/**
	 * The value of the PLC's answer text. This default serves monitors of other packages: a bit type
	 * gives a boolean[] of getQuantity() elements, a string type the text, others a Number.
	 */
	Object toValue(String text)
	{
		if (datatype == 1 || datatype == 25)
		{
			boolean[] bits = new boolean[Math.max(1, (int) quantity)];
			Arrays.fill(bits, PlcText.toBoolean(text));
			return bits;
		}
		if (datatype == 9)
		{
			return PlcText.toText(text);
		}
		return PlcText.toNumber(text, datatype);
	}

	/** A read answer: fires "subscribeStatus" "" when the status changes, then "value" on change. */
	void answer(String text)
	{
		Object value;
		try
		{
			value = toValue(text);
		}
		catch (RuntimeException e)
		{
			fail("bad value '" + text + "' for " + DT.toName(datatype) + ": " + e.getMessage());
			return;
		}
		setStatus("");
		Object old;
		synchronized (this)
		{
			old = valueObject;
			if (!fInitialUpdate && Objects.deepEquals(old, value))
			{
				return;
			}
			valueObject = value;
		}
		fireValuePropertyChange(old);
		fInitialUpdate = false;
	}

	/** A failed read: fires "subscribeStatus" with the error text when the status changes. */
	void fail(String error)
	{
		setStatus(error == null || error.isEmpty() ? "read failed" : error);
	}

	/** Forgets the status, so that the next read fires status and value again. */
	synchronized void restart()
	{
		status = null;
		fInitialUpdate = true;
	}

	private void setStatus(String newStatus)
	{
		String old;
		synchronized (this)
		{
			old = status;
			if (newStatus.equals(old))
			{
				return;
			}
			status = newStatus;
			if (!newStatus.isEmpty())
			{
				// after an error, the next good value is fired as a first one
				fInitialUpdate = true;
			}
		}
		firePropertyChange("subscribeStatus", old, newStatus);
	}
}

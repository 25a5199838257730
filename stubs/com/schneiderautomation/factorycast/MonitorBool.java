// Stand-in for the PLC maker's boolean monitor (com.schneiderautomation.factorycast.MonitorBool),
// written from the callers in this project: its "value" events carry a Boolean.
package com.schneiderautomation.factorycast;

import com.schneiderautomation.dt.DT;
import com.schneiderautomation.factorycast.comm.BadDataTypeException;
import com.schneiderautomation.factorycast.comm.ValueAdaptor;

public class MonitorBool extends MonitorRef
{
	public MonitorBool(ValueAdaptor adaptor)
	{
		super(adaptor, (short) 1);
	}

	protected void validateDatatype(short dataType) throws BadDataTypeException
	{
		if (dataType != 1 && dataType != 25)
		{
			throw new BadDataTypeException(DT.toName(dataType));
		}
	}

	Object toValue(String text)
	{
		return Boolean.valueOf(PlcText.toBoolean(text));
	}
}

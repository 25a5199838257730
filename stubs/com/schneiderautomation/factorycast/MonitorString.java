// Stand-in for the PLC maker's string monitor (com.schneiderautomation.factorycast.MonitorString),
// written from the callers in this project: its "value" events carry a String.
package com.schneiderautomation.factorycast;

import com.schneiderautomation.dt.DT;
import com.schneiderautomation.factorycast.comm.BadDataTypeException;
import com.schneiderautomation.factorycast.comm.ValueAdaptor;

public class MonitorString extends MonitorRef
{
	public MonitorString(ValueAdaptor adaptor)
	{
		super(adaptor, (short) 9);
	}

	protected void validateDatatype(short dataType) throws BadDataTypeException
	{
		if (dataType != 9 && dataType != 18 && dataType != 19 && dataType != 20)
		{
			throw new BadDataTypeException(DT.toName(dataType));
		}
	}

	Object toValue(String text)
	{
		return PlcText.toText(text);
	}
}

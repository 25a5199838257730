// Stand-in for the PLC maker's numeric monitor (com.schneiderautomation.factorycast.MonitorNumber),
// written from the callers in this project: its "value" events carry a Number.
package com.schneiderautomation.factorycast;

import com.schneiderautomation.dt.DT;
import com.schneiderautomation.factorycast.comm.BadDataTypeException;
import com.schneiderautomation.factorycast.comm.ValueAdaptor;

public class MonitorNumber extends MonitorRef
{
	public MonitorNumber(ValueAdaptor adaptor)
	{
		super(adaptor, (short) 4);
	}

	/** Any type 0..25 but the text ones. */
	protected void validateDatatype(short dataType) throws BadDataTypeException
	{
		super.validateDatatype(dataType);
		if (dataType == 9 || dataType == 18 || dataType == 19 || dataType == 20)
		{
			throw new BadDataTypeException(DT.toName(dataType));
		}
	}

	Object toValue(String text)
	{
		return PlcText.toNumber(text, getDatatype());
	}
}

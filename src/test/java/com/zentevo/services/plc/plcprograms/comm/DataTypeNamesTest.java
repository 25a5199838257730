package com.zentevo.services.plc.plcprograms.comm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Types travel as names (Variable.getType, DirectItem) and come back as ids (MonitorManager), so
 * every supported id must survive the trip.
 */
class DataTypeNamesTest
{
	@Test
	void everySupportedTypeIdComesBackFromItsName()
	{
		for (int id = 0; id <= MonitorConstants.MAX_SUPPORTED_TYPE; id++)
		{
			assertEquals(id, MonitorConstants.toInternalType(MonitorConstants.toTypeString(id)), "type id " + id);
		}
	}
}

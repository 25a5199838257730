/*
 * Contract for readers that can be pointed at a new file path and then return the
 * PlcProgramContainer built from it.
 */
package com.zentevo.services.plc.plcprograms.builder;

import com.zentevo.services.plc.plcprograms.PlcProgramContainer;

import java.io.FileNotFoundException;

public interface PlcProgramReaderInterface
{
	public void setFilePath(String filepath) throws FileNotFoundException;
	
	public PlcProgramContainer getPlcProgramContainer(PlcProgramContainer ctnr);
	
}

/*
 * Builds the container for a PLC reached through the API. The constructor fetches the program list
 * XML for the host address. getPlcProgramContainer creates a "Dynamic Plc" container and has a
 * DynamicXefProgramReader build a second container from that list, with this one as its parent. It
 * then copies that container's program map and function blocks into its own.
 */
package com.zentevo.services.plc.plcprograms.builder.dynamic;

import com.zentevo.services.plc.plcprograms.PlcProgramContainer;
import com.zentevo.services.plc.plcprograms.ProgramMap;
import com.zentevo.services.plc.plcprograms.builder.PlcProgramReaderInterface;
import com.zentevo.services.plc.plcprograms.dynamic.PlcApiAdaptor;
import com.zentevo.services.plc.plcprograms.ui.exceptions.DynamicModeException;

import java.io.FileNotFoundException;
import java.util.Map;

/**
 * Delegates to a DynamicXefProgramReader built from the program list the API adaptor returns for
 * hostAddress.
 */
public class DynamicPlcProgramReader extends DynamicProgramReader implements PlcProgramReaderInterface {

	/**
	 * The inner reader's container, kept so getFunctionBlocks reuses it instead of rebuilding.
	 */
	private PlcProgramContainer plcContainer = null;
	
	public DynamicPlcProgramReader(String hostAddress) throws Exception {
		super(PlcApiAdaptor.GetInstance(hostAddress).getProgramList());
	}

	public PlcProgramContainer getPlcProgramContainer(PlcProgramContainer parentCtnr) {
		if(ctnr == null){
			ctnr = new PlcProgramContainer("Dynamic Plc", null, true);
			ctnr.setPlcPrograms(getPlcPrograms());
			ctnr.setFunctionBlocks(getFunctionBlocks());
			resetDoc();
		}	
		return ctnr;	
	}
	
	private ProgramMap getPlcPrograms() {
		try { 
			// Passing ctnr as the parent makes the inner programs belong to this reader's
			// container. Any failure is rethrown as DynamicModeException.
			plcContainer = new DynamicXefProgramReader(programList).getPlcProgramContainer(ctnr);
		} catch(Exception e) {
			throw new DynamicModeException(e);
		}
		if(plcContainer!=null)
			return plcContainer.getPlcProgramsMap();
		else
			return null;
	}
	
	private Map getFunctionBlocks() {
		// Builds the inner container on demand when getFunctionBlocks is called first.
		if(plcContainer==null)
			getPlcPrograms();
		if(plcContainer!=null)
			return plcContainer.getFunctionBlocks();
		else
			return null;
	}
    
	public void setFilePath(String filePath) throws FileNotFoundException{
		throw new DynamicModeException("Never call me!");
	}

}

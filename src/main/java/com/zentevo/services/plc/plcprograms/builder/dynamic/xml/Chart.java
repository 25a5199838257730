package com.zentevo.services.plc.plcprograms.builder.dynamic.xml;

import com.zentevo.services.plc.plcprograms.PlcProgram;
import com.zentevo.services.plc.plcprograms.dynamic.Address;
import com.zentevo.services.plc.plcprograms.ui.exceptions.DynamicModeException;

import org.w3c.dom.Node;

/**
 * Xmlbean representation of an SFC chart
 */
public class Chart {
	
	private PlcProgram sfc=null;
	private static String ATTR_OFFSET="Offset";
	private static String ATTR_SIZE="Size";
	private static final String           ATTR_RTE                  = "EtsRTE";    // Mandatory
	private Address address;
	/**
	 * Constructs an xml SFC chart representation for an existing PlcProgram node.
	 * 
	 * @param   sfcNode    an existing document node
	 * @param   sfc   the owning SFC program, must not be null
	 */
	Chart(Node sfcNode, PlcProgram sfc) {
		// The owner is checked first, so a null program is reported even when the node's
		// attributes are fine.
		if (sfc == null) 
			throw new DynamicModeException("sfcProgram cannot be null");

        this.sfc = sfc;
       		// Offset, Size and EtsRTE are all required, and any one missing throws. Only these
       		// three come from the chart node itself.
       		try{
				String tmpOffset = sfcNode.getAttributes().getNamedItem(ATTR_OFFSET).getNodeValue();
                String tmpSize = sfcNode.getAttributes().getNamedItem(ATTR_SIZE).getNodeValue();
                String tmpRTE = sfcNode.getAttributes().getNamedItem(ATTR_RTE).getNodeValue();
				address = new Address(tmpRTE,tmpOffset,tmpSize);
			}catch(Exception e) {
				throw new MissingMandatoryAttributeException(ATTR_OFFSET+" or "+ATTR_SIZE);
		  }
	}
	

	/**
	 * Name, encoding, language and compression are not stored here. They are read from the owning
	 * program on every call.
	 */
	public String getName() {
		return sfc.getName();
	}

    public String getSrcEncoding() {
    	return sfc.getCharsetName();
	}

	public String getLanguage(){
		return sfc.getSourceType();
	}

	public byte getCompressionType() {
		return sfc.getCompressionType();
	}


	public Address getAddress() {
		return address;
	}

}

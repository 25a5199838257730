/*
 * Base class for SFC actions and transitions. After BaseElement reads the common attributes, it
 * requires Offset, Size and EtsRTE and combines them into the element's address. Subclasses supply
 * fixed section and task names.
 */
package com.zentevo.services.plc.plcprograms.builder.dynamic.xml;

import com.zentevo.services.plc.plcprograms.dynamic.Address;

import org.w3c.dom.Node;

public abstract class SFCElement extends BaseElement {

	private static String    ATTR_OFFSET       = "Offset";             // Mandatory
	private static String    ATTR_SIZE         = "Size";             // Mandatory
	private final static String           ATTR_RTE                  = "EtsRTE";              // Mandatory

	
	private Address address;

	/**
	 * Constructs an xml SFC APP representation for an existing PlcProgram node.
	 * 
	 * @param   node    an existing document node
	 */
	SFCElement(Node node) {
		super(node);
		// The three reads share one try block, so the wrapped exception keeps the original cause
		// but its message does not name which attribute was missing.
		try{
				String tmpOffset = node.getAttributes().getNamedItem(ATTR_OFFSET).getNodeValue();
                String tmpSize = node.getAttributes().getNamedItem(ATTR_SIZE).getNodeValue();
                String tmpRTE = node.getAttributes().getNamedItem(ATTR_RTE).getNodeValue();
				address = new Address(tmpRTE,tmpOffset,tmpSize);
			}catch(Exception e) {
				throw new MissingMandatoryAttributeException(e);
		  }
	}

	public abstract   String getSectionName();
	 
	public abstract    String getTaskName();
	
	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

}

/*
 * Base for elements that point to a linked block: the constructor turns the EtsRTE attribute into
 * an Address, which getAddress returns.
 */
package com.zentevo.services.plc.plcprograms.builder.dynamic.xml.links;

import com.zentevo.services.plc.plcprograms.dynamic.Address;

import org.w3c.dom.Node;

public abstract class SourceLink {
	
	private static String ATTR_RTE = "EtsRTE";
	
	/* Address of the linked block */
	private Address address;
	
	public SourceLink(Node root) {
		
		// Throws if the element has no EtsRTE attribute.
		String etsRte = root.getAttributes().getNamedItem(ATTR_RTE).getNodeValue();
		this.address = new Address(etsRte);
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}
}

package com.zentevo.services.plc.plcprograms.builder.dynamic.xml;

import com.zentevo.services.plc.plcprograms.dynamic.Address;

import org.w3c.dom.Node;

/**
 * Xmlbean representation of an LL984 APP,
 */
public abstract class LL984Element extends BaseElement  {
	protected static String    ATTR_OFFSET       = "Offset";             // optional
	protected static String    ATTR_SIZE         = "Size";             // optional
	protected final static String           ATTR_RTE                  = "EtsRTE";              // Mandatory

	
	protected Address address;

	/**
	 * Constructs an xml l984 part representation for an existing PlcProgram node.
	 * 
	 * @param   ll984Node    an existing document node
	 * @param   etsRte unused, the node's own attribute is read
	 * @param   offset   unused, the node's own attribute is read
	 */
	LL984Element(String etsRte, String offset, Node ll984Node) {
		// Name, Language and OMC are read and checked in super before the address attributes.
		super(ll984Node)
		    ;
		// This initial empty value never reaches the address, because a missing EtsRTE throws
		// first.
		String defaultEtsRte="";
        String defaultOffset="0x0";
			try{
		       	defaultEtsRte = ll984Node.getAttributes().getNamedItem(ATTR_RTE).getNodeValue();
			}catch(Exception e){			
		       	throw new MissingMandatoryAttributeException(ATTR_RTE);
		  }
			// If Offset is absent, the address starts at "0x0".
			try{
				defaultOffset = ll984Node.getAttributes().getNamedItem(ATTR_OFFSET).getNodeValue();
		  }catch(Exception e){			
				defaultOffset="0x0";
		  }
			// The size is always "0x0" for LL984 parts. Only the RTE name and the offset come from
			// the node.
			address = new Address(defaultEtsRte,defaultOffset,"0x0");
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

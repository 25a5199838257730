package com.zentevo.services.plc.plcprograms.builder.dynamic.xml;

import org.w3c.dom.Node;

/**
 * Xmlbean representation of an LL984 program
 */
public class LL984 extends BaseElement {

    public final static String                NAME                      = "LL984";               // Name
  	public final static String           PARENT_ELEMENT_NAME       = "Section";             // Parent (first level)
	public final static String           SS_NETWORKLL984   = "Chart";                       // Sub Section (ll984 networks)
  	public final static String           ATTR_RTE                  = "EtsRTE";              // Mandatory
    public final static String           ATTR_OFF                  = "Offset";              // optional
    
    public String                        etsRte                    = null;
    
    /**
     * When Offset is absent, the constructor resets this to "0x0" anyway.
     */
    public String                        offset      	         = "0x0";

    /**
	 * Constructs an xml LL984 representation for an existing PlcProgram node.
	 * 
	 * @param   ll984Node    an existing document node
	 */
     LL984(Node ll984Node) {
     	// Name, Language and OMC are checked in super before EtsRTE.
     	super(ll984Node);
     	
    	// EtsRTE is required, and a missing value throws.
    	try{
	       	etsRte = ll984Node.getAttributes().getNamedItem(ATTR_RTE).getNodeValue();
		}catch(Exception e){			
	       	throw new MissingMandatoryAttributeException(ATTR_RTE);
	    }
     	// Offset is optional. If it is absent, or reading it fails for any reason, the value "0x0"
     	// is used.
     	try{
	       	offset = ll984Node.getAttributes().getNamedItem(ATTR_OFF).getNodeValue();
		}catch(Exception e){			
	       	offset = "0x0";
	    }
    }

}

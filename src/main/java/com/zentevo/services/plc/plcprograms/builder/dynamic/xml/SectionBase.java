/*
 * Base class for program sections. Beyond BaseElement's attributes, it requires EtsRTE, builds the
 * section's address from it, and reads two optional condition attributes. Subclasses only name
 * their parent element.
 */
package com.zentevo.services.plc.plcprograms.builder.dynamic.xml;

import com.zentevo.services.plc.plcprograms.dynamic.Address;

import org.w3c.dom.Node;

/**
 * Base xmlbean representation of a program section
 */
public abstract class SectionBase extends BaseElement {

	 private static final String        ATTR_RTE                  = "EtsRTE";              // Mandatory , the name of the RT table
	 private static final String        ATTR_ACTIVATION_CONDITION = "ActivCondition";      // Optional , activation Start Condition
	 private static final String        ATTR_LOGIC_CONDITION      = "LogicCondition";      // Optional , activation Logic Condition
    private Address address;
    private String  activationCondition;
    private String  logicCondition;
   

	
	SectionBase(Node node) {
		super(node);
       	// A missing EtsRTE aborts construction, and the exception names that attribute.
       	try{
	       	String tmpEtsRte = node.getAttributes().getNamedItem(ATTR_RTE).getNodeValue();
	       	address = new Address(tmpEtsRte);
		}catch(Exception e){			
		       throw new MissingMandatoryAttributeException(ATTR_RTE);
	    }	
 	   // If ActivCondition or LogicCondition is absent, its field stays null, and the getters then
 	   // return null.
 	   try{    	
       	activationCondition = node.getAttributes().getNamedItem(ATTR_ACTIVATION_CONDITION).getNodeValue();
       }catch(Exception e){        	
      	}

 	   try{    	
          	logicCondition = node.getAttributes().getNamedItem(ATTR_LOGIC_CONDITION).getNodeValue();
          }catch(Exception e){        	
         	}
    }

	
	 public abstract String getSectionName();

	 
	/**
	 * Returns the value in lowercase, so that Rising becomes rising. The setter stores the value
	 * unchanged, so the lowercasing happens on every read.
	 */
	public String getActivationCondition() {
		if (activationCondition!=null)
		  return activationCondition.toLowerCase();
		return null;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}


   
	public void setActivationCondition(String activationCondition) {
		this.activationCondition = activationCondition;
	}

	/**
	 * Unlike the activation condition, this is returned exactly as written.
	 */
	public String getLogicCondition() {
		return logicCondition;
	}

	public void setLogicCondition(String logicCondition) {
		this.logicCondition = logicCondition;
	}

	
}

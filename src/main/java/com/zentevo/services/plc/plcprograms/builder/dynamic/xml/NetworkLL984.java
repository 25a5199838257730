package com.zentevo.services.plc.plcprograms.builder.dynamic.xml;

import com.zentevo.services.plc.plcprograms.PlcProgram;
import com.zentevo.services.plc.plcprograms.ui.exceptions.DynamicModeException;

import org.w3c.dom.Node;

/**
 * Xmlbean representation of an LL984 network
 */
public class NetworkLL984  extends LL984Element {

	private PlcProgram ll984=null;
	/**
	 * The field is static, so a single value is shared by every network. Setting it for one
	 * network changes what all of them report.
	 */
	private static boolean equationBlockInNetwork;

	/**
	 * Constructs an xml LL984 representation for an existing PlcProgram node.
	 * 
	 * @param   ll984Node    an existing document node
	 * @param   etsRte unused, the node's own attribute is read
	 * @param   offset   unused, the node's own attribute is read
	 * @param   ll984   the owning LL984 program, must not be null
	 */
	NetworkLL984(String etsRte, String offset, Node ll984Node, PlcProgram ll984) {
		super(etsRte, offset, ll984Node);

		// The owner is checked only after super has read the node's attributes, so attribute
		// errors are reported before a null owner.
		if (ll984 == null) 
			throw new DynamicModeException("ll984Program cannot be null");
        
        this.ll984 = ll984;
       
	}

	/**
	 * {@inheritDoc}
	 */
	public String getName() {
		// The name comes from the network's own node. Encoding, language, compression, section and
		// task come from the owning LL984 program.
		return super.getName();
	}

	/**
	 * {@inheritDoc}
	 */
    public String getSrcEncoding() {
    	if (ll984 != null) {
			return ll984.getCharsetName();       
    	}else {
    		return "Load it dynamicaly!!!";
    	}
	}

	/**
	 * {@inheritDoc}
	 */
	public String getLanguage(){
		return ll984.getSourceType();
	}

	/**
	 * {@inheritDoc}
	 */
	public byte getCompressionType() {
		return ll984.getCompressionType();
	}

	/**
	 * {@inheritDoc}
	 */
	public  String getSectionName(){
		// The section name is the id of the owning program's section, not a fixed string.
		return ll984.getSection().getId();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public  String getTaskName(){
		return ll984.getSection().getTaskName();
	}

    public boolean getEquationBlockInNetwork() {
        return equationBlockInNetwork;
    }

    protected static void setEquationBlockInNetwork(boolean equationBlockInNetwork) {
        NetworkLL984.equationBlockInNetwork = equationBlockInNetwork;
    }
}

/*
 * Builds a function module from an FMDesc element, taking its id from the FMId attribute and its
 * name from the name attribute.
 */
package com.zentevo.services.plc.plcprograms.builder.dynamic.xml.ets;

import com.zentevo.services.plc.plcprograms.functional.FuncModule;

import org.w3c.dom.Node;

/**
 * 
 * FM Tree (functional modules tree)
 */
public class FMDesc extends FuncModule {

	/* Type */
	public static final String NAME = "FMDesc";

	/* Attributes */
	private static final String ATTR_ID = "FMId";
	private static final String ATTR_NAME = "name";

	/*
	 * Constructor
	 */
	public FMDesc(Node root) {
		// A missing attribute makes getNamedItem return null, so construction throws.
		super(root.getAttributes().getNamedItem(ATTR_ID).getNodeValue(), root.getAttributes().getNamedItem(ATTR_NAME)
				.getNodeValue());
	}

}

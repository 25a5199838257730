package com.zentevo.services.plc.plcprograms.builder.dynamic.xml.ets;

import org.w3c.dom.Node;

/**
 * 
 * Program of a functional module (prg element of the ETS block)
 */
public class Prg {

	/* Type */
	public static final String NAME = "prg";

	/* Attributes */
	private static final String ATTR_NAME = "name";

	private String name;

	/*
	 * Constructor
	 */
	public Prg(Node root) {
		name = root.getAttributes().getNamedItem(ATTR_NAME).getNodeValue();
	}

	public String getName() {
		return name;
	}

}

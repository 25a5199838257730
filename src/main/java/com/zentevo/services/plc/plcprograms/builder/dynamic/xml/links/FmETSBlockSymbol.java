/*
 * Link element named FmETSBlockSymbol whose EtsRTE attribute gives the ETS block address.
 */
package com.zentevo.services.plc.plcprograms.builder.dynamic.xml.links;

import org.w3c.dom.Node;

/**
 * Link to the ETS block
 */
public class FmETSBlockSymbol extends SourceLink {

	public static final String NAME = "FmETSBlockSymbol";
	
	public FmETSBlockSymbol(Node root) {
		super(root);
	}
	
}

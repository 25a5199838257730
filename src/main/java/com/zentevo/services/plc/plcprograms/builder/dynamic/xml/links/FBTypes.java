/*
 * Link element whose EtsRTE attribute gives the function block types address.
 */
package com.zentevo.services.plc.plcprograms.builder.dynamic.xml.links;

import org.w3c.dom.Node;

public class FBTypes extends SourceLink {

	public static final String NAME = "FBTypes";
	
	public FBTypes(Node root) {
		super(root);
	}
	
}

/*
 * Link element named XslStyleSheet whose EtsRTE attribute locates the stylesheet block.
 */
package com.zentevo.services.plc.plcprograms.builder.dynamic.xml.links;

import org.w3c.dom.Node;

public class XslStyleSheet extends SourceLink {

	public static final String NAME = "XslStyleSheet";
	
	public XslStyleSheet(Node root) {
		super(root);
	}
	
}

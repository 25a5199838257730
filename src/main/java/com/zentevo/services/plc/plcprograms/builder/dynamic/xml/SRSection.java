/*
 * Wraps an SRSection section node. SectionBase reads its attributes, and getSectionName reports
 * the parent element name SRSections.
 */
package com.zentevo.services.plc.plcprograms.builder.dynamic.xml;

import org.w3c.dom.Node;

public class SRSection  extends SectionBase {
	
	public final static String PARENT_ELEMENT_NAME      = "SRSections";                // Parent
    public final static String ELEMENT_NAME             = "SRSection";                 // Element

	
	SRSection(Node node) {
		super(node);
	}
	public String getSectionName()
	{
		return PARENT_ELEMENT_NAME;
	}
}

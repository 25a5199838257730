/*
 * Wraps a Section node. SectionBase reads its attributes, and getSectionName reports the parent
 * element name Sections.
 */
package com.zentevo.services.plc.plcprograms.builder.dynamic.xml;

import org.w3c.dom.Node;

public class Section  extends SectionBase {
	
	public final static String PARENT_ELEMENT_NAME      = "Sections";                  // Parent
    public final static String ELEMENT_NAME             = "Section";                   // Element
    

	
	Section(Node node) {
		super(node);
	}
	
	public String getSectionName()
	{
		return PARENT_ELEMENT_NAME;
	}
}

/*
 * Wraps an IO_Event section node. SectionBase reads its attributes, and getSectionName reports the
 * parent name IO_Events.
 */
package com.zentevo.services.plc.plcprograms.builder.dynamic.xml;

import org.w3c.dom.Node;

public class EventIOSection  extends SectionBase {
	
	public final static String PARENT_ELEMENT_NAME      = "IO_Events";  // Parent
    public final static String ELEMENT_NAME             = "IO_Event";   // Element
	
	EventIOSection(Node node) {
		super(node);
	}

	public String getSectionName()
	{
		return PARENT_ELEMENT_NAME;
	}

}

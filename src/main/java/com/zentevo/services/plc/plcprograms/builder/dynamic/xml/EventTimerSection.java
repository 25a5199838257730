/*
 * Wraps a TimerEvent section node. SectionBase reads its attributes, and getSectionName reports
 * the parent element name TimerEvents.
 */
package com.zentevo.services.plc.plcprograms.builder.dynamic.xml;

import org.w3c.dom.Node;

public class EventTimerSection  extends SectionBase {
	
	public final static String PARENT_ELEMENT_NAME      = "TimerEvents";                // Parent
    public final static String ELEMENT_NAME             = "TimerEvent";                 // Element

	
	EventTimerSection(Node node) {
		super(node);
	}
	public String getSectionName()
	{
		return PARENT_ELEMENT_NAME;
	}
}

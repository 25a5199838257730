/*
 * Creates an EventTimerSection for each node, for callers that choose the section type through
 * ISectionFactory.
 */
package com.zentevo.services.plc.plcprograms.builder.dynamic.xml;

import org.w3c.dom.Node;

public class EventTimerSectionFactory  implements ISectionFactory  {
	
	public EventTimerSectionFactory() {
		
	}
	
	public SectionBase getSection(Node node) {
		return new EventTimerSection(node);
	}
}

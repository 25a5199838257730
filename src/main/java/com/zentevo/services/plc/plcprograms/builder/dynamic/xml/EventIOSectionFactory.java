/*
 * Creates an EventIOSection for each node, for callers that choose the section type through
 * ISectionFactory.
 */
package com.zentevo.services.plc.plcprograms.builder.dynamic.xml;

import org.w3c.dom.Node;

public class EventIOSectionFactory  implements ISectionFactory  {
	
	public EventIOSectionFactory() {
		
	}
	
	public SectionBase getSection(Node node) {
		return new EventIOSection(node);
	}
}

/*
 * Creates a plain Section for each node, for callers that choose the section type through
 * ISectionFactory.
 */
package com.zentevo.services.plc.plcprograms.builder.dynamic.xml;

import org.w3c.dom.Node;

public class SectionFactory  implements ISectionFactory  {
	
	public SectionFactory() {
		
	}
	
	public SectionBase getSection(Node node) {
		return new Section (node);
	}
}

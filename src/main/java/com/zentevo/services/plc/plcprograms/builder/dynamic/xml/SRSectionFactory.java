/*
 * Creates an SRSection for each node, for callers that choose the section type through
 * ISectionFactory.
 */
package com.zentevo.services.plc.plcprograms.builder.dynamic.xml;

import org.w3c.dom.Node;

public class SRSectionFactory implements ISectionFactory  {
	
	public SRSectionFactory() {
		
	}
	
	public SectionBase getSection(Node node) {
		return new SRSection(node);
	}
}

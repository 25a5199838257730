/*
 * Builds a SectionBase from a DOM node, and each implementation picks the concrete section type.
 */
package com.zentevo.services.plc.plcprograms.builder.dynamic.xml;

import org.w3c.dom.Node;

public interface ISectionFactory {
	
	public SectionBase getSection(Node node);

}

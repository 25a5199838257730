/*
 * Wraps an SFC Transition node: SFCElement reads its attributes and address, and this class fixes
 * both its section name and task name to Transitions.
 */
package com.zentevo.services.plc.plcprograms.builder.dynamic.xml;

import org.w3c.dom.Node;

public class Transition extends SFCElement {

	public final static String SECTION = "Transitions";
	public final static String TASK_NAME = "Transitions";
	public final static String NAME = "Transition";
	
	Transition(Node node) {
		super(node);
	}

	
	public String getSectionName() {
		return SECTION;
	}
	
	public String getTaskName() {
		return TASK_NAME;
	}

}

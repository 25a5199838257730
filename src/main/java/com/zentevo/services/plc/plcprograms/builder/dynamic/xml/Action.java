/*
 * Wraps an SFC Action node: SFCElement reads its attributes and address, and this class fixes both
 * its section name and task name to Actions.
 */
package com.zentevo.services.plc.plcprograms.builder.dynamic.xml;

import org.w3c.dom.Node;

public class Action extends SFCElement {

	public final static String SECTION = "Actions";
	public final static String TASK_NAME = "Actions";
	public final static String NAME = "Action";
	
	Action(Node sfcNode) {
		super(sfcNode);
	}
	
	public String getSectionName() {
		return SECTION;
	}
	
	public String getTaskName() {
		return TASK_NAME;
	}

}

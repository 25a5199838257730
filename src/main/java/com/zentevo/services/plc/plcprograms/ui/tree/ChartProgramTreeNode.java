/*
 * A tree node for a program, with behaviour inherited unchanged from PlcProgramTreeNode.
 */
package com.zentevo.services.plc.plcprograms.ui.tree;

import com.zentevo.services.plc.plcprograms.PlcProgram;

public class ChartProgramTreeNode extends PlcProgramTreeNode {

	private static final long	serialVersionUID	= 1L;

	public ChartProgramTreeNode(PlcProgram plcProgram) {
		super(plcProgram);
	}

}

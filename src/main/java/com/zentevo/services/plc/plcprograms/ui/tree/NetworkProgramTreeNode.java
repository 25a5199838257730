/*
 * A tree node for one network, shown with the label given to it.
 */
package com.zentevo.services.plc.plcprograms.ui.tree;

import com.zentevo.services.plc.plcprograms.PlcProgram;

public class NetworkProgramTreeNode extends PlcProgramTreeNode {

	public NetworkProgramTreeNode(PlcProgram plcProgram, String label) {
		super(plcProgram,label);
	}

}

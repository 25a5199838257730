/*
 * A tree node for an LL984 program, with one child node for each of its network programs.
 */
package com.zentevo.services.plc.plcprograms.ui.tree;

import com.zentevo.services.plc.plcprograms.PlcProgram;

import java.util.Collection;
import java.util.Iterator;

public class LL984ProgramTreeNode extends PlcProgramTreeNode {

	public LL984ProgramTreeNode(
		PlcProgram plcProgram, Collection<PlcProgram> networkPrograms) {
		super(plcProgram);
		// Children are added in the iteration order of the collection. An empty collection leaves
		// the node with no children.
		Iterator it = networkPrograms.iterator();
		while (it.hasNext()) {
			PlcProgram prg = (PlcProgram) it.next();
			add(new NetworkProgramTreeNode(prg,prg.getNetworkName()));
		}
	}

	/**
	* define this node as never being a leaf
	*/
	public boolean isLeaf() {
		return false;
	}
}

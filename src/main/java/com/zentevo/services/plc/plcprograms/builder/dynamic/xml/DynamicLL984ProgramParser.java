/*
 * Turns each LL984 network node of an existing LL984 program into its own PlcProgram. Each new
 * program is registered both in this parser's collection and on the parent program. All of the
 * work happens in the constructor, so getNetworksLL984Node returns an empty collection when the
 * program has no LL984 nodes.
 */
package com.zentevo.services.plc.plcprograms.builder.dynamic.xml;

import com.zentevo.services.plc.plcprograms.PlcProgram;
import com.zentevo.services.plc.plcprograms.PlcProgramContainer;
import com.zentevo.services.plc.plcprograms.parser.ILL984ProgramParser;

import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DynamicLL984ProgramParser implements ILL984ProgramParser {

	private Collection networksLL984Node = new ArrayList();
	
	public DynamicLL984ProgramParser(PlcProgram ll984Program, PlcProgramContainer container) {
		parse (ll984Program, container);

	}
	
	/**
	 * {@inheritDoc}
	 */
	public Collection getNetworksLL984Node() {
		return networksLL984Node;
	}


	/**
	 *  Build the xml LL984 Node according to an already existing ll984Program 
	 *   @param container the container of the new programs
	 */
	private void parse (PlcProgram ll984Program, PlcProgramContainer container) {

		NodeList l984nodes = ll984Program.getLl984Nodes();
		if (l984nodes == null) return;
		
		if (l984nodes.getLength() > 0) {
			// The walk starts at the first list item and follows next siblings, so the nodes
			// visited are the siblings of that item rather than the remaining list entries.
			Node networkNode = l984nodes.item(0);  // The first PlcPrograms
			int i = 1;
			while (networkNode != null) {
				NetworkLL984 nLL984 = new NetworkLL984(ll984Program.getEtsRTE(), 	ll984Program.getOffset(), networkNode, ll984Program);					
				// i gives each network a 1-based index: the first network is 1 and the third is 3.
				PlcProgram   myll984NetworkProgram = new PlcProgram(container, i, nLL984);
				networksLL984Node.add(myll984NetworkProgram);
				ll984Program.addNetworksPlcPrograms(myll984NetworkProgram);
				i++;
				networkNode = networkNode.getNextSibling();
			}
		}
	}	

}

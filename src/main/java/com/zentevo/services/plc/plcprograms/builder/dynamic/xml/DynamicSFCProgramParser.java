/*
 * Splits the top-level nodes of an existing SFC program into one chart program plus one PlcProgram
 * for each Transition and each Action child, all built in the constructor. The Chart node also
 * sets the SFC program's address. Each transition and action is wrapped in a tree node for the
 * getters and is added to both the SFC program and the chart program. The Chart node must
 * therefore come before Transitions and Actions, because chartProgram stays null until a Chart
 * node is seen.
 */
package com.zentevo.services.plc.plcprograms.builder.dynamic.xml;

import com.zentevo.services.plc.plcprograms.PlcProgram;
import com.zentevo.services.plc.plcprograms.PlcProgramContainer;
import com.zentevo.services.plc.plcprograms.parser.ISFCPRogramParser;
import com.zentevo.services.plc.plcprograms.ui.tree.SubPlcProgramTreeNode;

import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DynamicSFCProgramParser implements ISFCPRogramParser {

	private Collection  actionsNode =new ArrayList();
	private Collection  transitionNode = new ArrayList();
	private PlcProgram chartProgram=null;

	
	public DynamicSFCProgramParser(PlcProgram sfcProgram, PlcProgramContainer container) {
		parse (sfcProgram, container);

	}
	
	/**
	 * {@inheritDoc}
	 */
	public Collection getActionsNode() {

		return actionsNode;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public PlcProgram getChartProgram() {

		return chartProgram;
	}
	
	

	/**
	 * {@inheritDoc}
	 */
	public Collection getTransitionNode() {
		return transitionNode;
	}

	/**
	 *  Build the xml SFC nodes according to an already existing sfcProgram 
	 *   @param container the container of the new programs
	 */
	private void parse (PlcProgram sfcProgram, PlcProgramContainer container) {

		NodeList sfcNodes = sfcProgram.getSfcNodes();
		if (sfcNodes == null) return;
		
		// Nodes with names other than the four handled here are skipped, and i becomes the chart's
		// program index, which is its position in the list.
		for(int i=0;i<sfcNodes.getLength();i++){
			Node sfc=sfcNodes.item(i);
			if(sfc.getNodeName().equals("Chart")){
			
				Chart chart=new Chart(sfc, sfcProgram);
				sfcProgram.setAddress(chart.getAddress());
				chartProgram= new PlcProgram(container, i, "SFC", "SFC", chart) ;
				
			}else
				if(sfc.getNodeName().equals("UnusedMacros")){
				// unused macros are ignored
			}else
				if(sfc.getNodeName().equals("Transitions")){
					Node child=sfc.getFirstChild();
					// k counts only Transition children, so other child nodes such as whitespace
					// text take no index, and the first transition is 1.
					int k=1;
					while(child!=null){
						if(child.getNodeName().equals("Transition")){
							Transition transition = new Transition(child);
							PlcProgram tranPrg=new PlcProgram(container, k, transition) ;
							SubPlcProgramTreeNode  tranTree=new
							SubPlcProgramTreeNode(tranPrg);
							transitionNode.add(tranTree);
							sfcProgram.addTransitionsPlcPrograms(tranPrg);
							// This relies on an earlier Chart node; before one is seen,
							// chartProgram is null.
							chartProgram.addTransitionsPlcPrograms(tranPrg);
							k++;
						}
						child=child.getNextSibling();
					}
					
				}else
					if(sfc.getNodeName().equals("Actions")){
						Node child=sfc.getFirstChild();
						// Actions are numbered from 1, separately from transitions.
						int k=1;
						while(child!=null){
							if(child.getNodeName().equals("Action")){
								Action action = new Action(child);
								PlcProgram actionPrg=new PlcProgram(container, k, action) ;
								SubPlcProgramTreeNode actionTree=new
								SubPlcProgramTreeNode(actionPrg);
								actionsNode.add(actionTree);
								sfcProgram.addActionsPlcPrograms(actionPrg);
								chartProgram.addActionsPlcPrograms(actionPrg);
								k++;
							}
							child=child.getNextSibling();
						}
						
					}
		}
	}	

}

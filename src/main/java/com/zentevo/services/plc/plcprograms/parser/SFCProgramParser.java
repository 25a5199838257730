package com.zentevo.services.plc.plcprograms.parser;

import com.zentevo.services.plc.plcprograms.PlcProgram;
import com.zentevo.services.plc.plcprograms.PlcProgramContainer;
import com.zentevo.services.plc.plcprograms.builder.ProgramReaderUtils;
import com.zentevo.services.plc.plcprograms.ui.tree.SubPlcProgramTreeNode;

import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class used to parse an SFC program.
 * The parsing is done once, in the constructor.
 */
public class SFCProgramParser implements ISFCPRogramParser {

	/**
	 * Both lists hold SubPlcProgramTreeNode wrappers filled by parse; they stay empty if the XML
	 * does not parse.
	 */
	private Collection actionsNode = new ArrayList();
	private Collection transitionNode = new ArrayList();
	
	// Chart program
	private PlcProgram chartProgram = null;
	
	/**
	 * Create a new instance.
	 * @param program the SFC program to parse.
	 * @param container the container of the created programs.
	 */
	public SFCProgramParser(PlcProgram program, PlcProgramContainer container) {
		// Parsing runs only here; the getters return the stored results and never parse again.
		parse(program, container);
	}	
	
	/**
	 * @return the collection of actions attaches to the program installed in the reader.
	 */	
	public Collection getActionsNode() {
		return actionsNode;
	}

	/**
	 * @return the chart program.
	 */
	public PlcProgram getChartProgram() {
		return chartProgram;
	}

	/**
	 * @return the collection of transitions attaches to the program installed in the reader.
	 */
	public Collection getTransitionNode() {
		return transitionNode;
	}	

	/**
	 * Initialize the different collections : actionsNode and transitionNode
	 */
	private void parse(PlcProgram srcProgram, PlcProgramContainer container) {		
		String script = srcProgram.getXmlCode();
		Document doc = ParserUtils.getXmlDocument(script);
		// In this case chartProgram stays null and both lists stay empty.
		if (doc == null) return;	// Should not occured unless error on the program side.		
		// Get The chart node
		int entryIndex = 1;
		// Entry indexes start at 1 and run across the chart, then actions, then transitions. A
		// chart with two action bodies and one transition body gives 1, 2, 3, 4.
		NodeList charts = doc.getElementsByTagName("chartSource");
		if (charts != null && charts.getLength() > 0){
			// Only the first chartSource is used.
			Node ch = charts.item(0);
			// Create the chart program
			chartProgram = new PlcProgram(container, entryIndex++, ch.getNodeName(), "SFC",
								"SFC", "SFC", (byte) 0,
								ParserUtils.getStringRepresentation(ch), script);
			container.getVariables();
		}
		// Get actions	
		NodeList actions = doc.getElementsByTagName("actionSource");
		if (actions != null) {
			for (int i = 0; actions != null && i < actions.getLength(); i++) {
				Node actionNode = actions.item(i);
				NodeList nodes = actionNode.getChildNodes();
				for (int j = 0; nodes != null && j < nodes.getLength(); j++) {
					Node node = nodes.item(j);
					// Each recognised source child creates its own program, so an action with two
					// such children yields two entries with the same name.
					if (ParserUtils.isSfcSubPlcProgramType(node)) {
						// Each action needs a "name" attribute; without it this call throws and
						// the constructor fails.
						PlcProgram output = new PlcProgram(container, entryIndex++, actionNode.getAttributes().getNamedItem("name").getNodeValue(),
															"Actions", "Actions", ProgramReaderUtils.findType(actionNode), 
															(byte) 0,
															ParserUtils.getStringRepresentation(node), script);
						SubPlcProgramTreeNode currentProgram = new SubPlcProgramTreeNode(output);
						actionsNode.add(currentProgram);
						srcProgram.addActionsPlcPrograms(output);
						// Requires a chartSource element, because chartProgram is still null
						// otherwise.
						chartProgram.addActionsPlcPrograms(output);
					}
				}
			}
		}
		// Find transitions.
		NodeList transitions = doc.getElementsByTagName("transitionSource");		
		if (transitions != null) {
			for (int i = 0; transitions != null && i < transitions.getLength(); i++){
				Node transition = transitions.item(i);
				NodeList nodes = transition.getChildNodes();
				for (int j = 0; nodes != null && j < nodes.getLength(); j++) {
					Node node = nodes.item(j);
					if (ParserUtils.isSfcSubPlcProgramType(node)) {
						PlcProgram output = new PlcProgram(container, entryIndex++, transition.getAttributes().getNamedItem("name").getNodeValue(),
															"Transitions", "Transitions", ProgramReaderUtils.findType(transition), 
															(byte) 0,
															ParserUtils.getStringRepresentation(node), script);
						SubPlcProgramTreeNode currentProgram = new SubPlcProgramTreeNode(output);
						transitionNode.add(currentProgram);
						srcProgram.addTransitionsPlcPrograms(output);
						chartProgram.addTransitionsPlcPrograms(output);
					}
				}
			}
		}
	}	
}

package com.zentevo.services.plc.plcprograms.parser;

import com.zentevo.services.plc.plcprograms.CellModel;
import com.zentevo.services.plc.plcprograms.PlcProgram;

import java.util.Collection;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Manage all actions needed to parse an parts of source.
 */
public class SourceParser {
	
	/**
	 * Insert a ladder line
	 * @param source
	 * @param index
	 * @param cellModel
	 * @return the next index.
	 */
	public static int insertLadderLine(final NodeList source, int index,
			final CellModel cellModel) {
		// All element children are added at the same index. The result comes from the last addCell
		// call, or is index + 1 when there is no element child.
		int newIndex = index + 1;
		for (int i = 0; i < source.getLength(); i++) {
			Node node = source.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE)
				newIndex = cellModel
						.addCell(index, node.getNodeName(), node, false);
		}
		return newIndex;
	}

	/**
	 * Insert a LL984 line
	 * @param source
	 * @param index
	 * @param cellModel
	 * @return the next index.
	 */
	public static int insertLL984Line(final NodeList source,final int index,
			final CellModel cellModel, boolean equationNetworkInNetwork) {
			// Same rule as insertLadderLine, except equationNetworkInNetwork is passed to each cell.
			int newIndex = index + 1;
		for (int i = 0; i < source.getLength(); i++) {
			Node node = source.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE)
				newIndex = cellModel
					.addCell(index, node.getNodeName(), node, equationNetworkInNetwork);
		}
		return newIndex;
	}
	
	/**
	 * Insert a step.
	 * @param source
	 * @param index
	 * @param cellModel
	 * @return the next index.
	 */
	public static int insertStep(final Node source, final int index, final CellModel cellModel) {
		// A null or non-element step leaves the index unchanged, unlike insertCell, which advances
		// it by 1.
		int newIndex = index;
		if (source != null && source.getNodeType() == Node.ELEMENT_NODE) {
			newIndex = insertCell(source, index, cellModel);
		}
		return newIndex;
	}
	
	/**
	 * Insert a cell
	 * @param source
	 * @param index
	 * @param cellModel
	 * @return the next index.
	 */
	public static int insertCell(final Node source, final int index, final CellModel cellModel) {
		// A null or non-element node still advances the index by 1.
		int newIndex = index + 1;
		if (source != null && source.getNodeType() == Node.ELEMENT_NODE) {
			newIndex = cellModel.addCell(index, source.getNodeName(), source, false);
		}
		return newIndex;
	}
	
	/**
	 * Add a link FB
	 * @param source
	 * @param index
	 * @param cellModel
	 */
	public static void insertLinkFB(final Node source, final int index, final CellModel cellModel) {
		if (source != null && source.getNodeType() == Node.ELEMENT_NODE) {
			// The link is stored as indented XML text rather than as the node itself.
			cellModel.addLink(source.getNodeName(), ParserUtils.getStringRepresentation(source));
		}
	}
	
	/**
	 * Add a comment
	 * @param source
	 * @param cellModel
	 */
	public static void addTextBox(final Node source, final CellModel cellModel) {
		if (source != null && source.getNodeType() == Node.ELEMENT_NODE) {
			cellModel.addTextBox(source.getNodeName(), source);
		}
	}
	
	/**
	 * Add a branch or a join
	 * @param source
	 * @param cellModel
	 */
	public static void addBranchOrJoin(final Node source, final CellModel cellModel) {
		if (source != null && source.getNodeType() == Node.ELEMENT_NODE) {
			cellModel.addBranchAndJoin(source.getNodeName(), source);
		}
	}
	
	/**
	 * Extract all variables from a program source.
	 * @param program
	 * @param doc
	 * @param cellModel
	 * @return the variables found.
	 */
	protected static Collection parseVariables(final PlcProgram program, final Document doc, 
			  final CellModel cellModel) {
		// Any cell model passed in also receives the variables of the parent source.
		Collection result = parseVariables(doc, cellModel);
		program.addVariables(result);
		// Add the variables of the parent source code
		if (program.getParentSourceCode() != null) {
			// getXmlDocument returns null for an empty or unparsable parent source, which adds no
			// variables.
			result.addAll(parseVariables(ParserUtils.getXmlDocument(program.getParentSourceCode()), cellModel));
			program.addVariables(result);
		}
		return result;		
	}
	
	/**
	 * Extract all variables from a program source.
	 * @param doc
	 * @param cellModel
	 * @return the variables found.
	 */
	private static Collection parseVariables(final Document doc, 
								 final CellModel cellModel) {
		Collection variables = null;
		// Every "variables" element is collected here, but getVariables reads only the first.
		NodeList variableList = doc == null ? null : doc.getElementsByTagName("variables");
		variables = ParserUtils.getVariables(variableList, cellModel);
		return variables;
	}	
}

/*
 * Builds a cell model of an FBD program. It reads the column count from the first FBDSource and
 * walks only the first networkFBD. Blocks, jumps and labels become cells, and links and text boxes
 * are added to the model; parseVariables runs last. Returns null when the XML fails to parse or
 * has no FBDSource.
 */
package com.zentevo.services.plc.plcprograms.parser;

import com.zentevo.services.plc.plcprograms.CellModel;
import com.zentevo.services.plc.plcprograms.PlcProgram;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parse the FBD program
 * 
 */
public class FBDSourceParser extends SourceParser {

	public static CellModel parse(PlcProgram lProgram, String signature, String plcPrefix, Map functionBlocks, int codeMode) {		
		int i = 0;
		int idxCell = 0;
		Document doc = ParserUtils.getXmlDocument(lProgram.getXmlCode());
		if (null == doc) return null;
		NodeList  nodeFBDSource = doc.getElementsByTagName("FBDSource");
		if ((null == nodeFBDSource) || (nodeFBDSource.getLength()<=0)) return null;
		// the number of columns is an attribute, 4 by default
		int nbColumns = 4;
		// A non-numeric nbColumns value makes Integer.valueOf throw NumberFormatException out of
		// parse.
		Node nodeNbColumns = nodeFBDSource.item(0).getAttributes().getNamedItem("nbColumns");
		if (nodeNbColumns == null)
			nbColumns = 4;
		else
			nbColumns = Integer.valueOf(nodeNbColumns.getNodeValue()).intValue();

		// The model width is ten times the column count, so 40 with the default of 4.
		CellModel mPCell = new CellModel(lProgram, 10 * nbColumns, signature, plcPrefix, functionBlocks, codeMode);		
		if ((null != nodeFBDSource) && (nodeFBDSource.getLength() > 0)) {							
			NodeList nodesListChild = nodeFBDSource.item(0).getChildNodes();
			if ((null != nodesListChild) && (nodesListChild.getLength() > 0)) {
				for (i = 0; i < nodesListChild.getLength(); i++) {
					Node node = nodesListChild.item(i);
					if (node.getNodeName().equals("networkFBD")) {
						NodeList nodesListTmp = nodesListChild.item(i).getChildNodes();
						for (int k = 0; k < nodesListTmp.getLength(); k++) {
							node = nodesListTmp.item(k);
							if (node.getNodeName().equals("FFBBlock") ||
									node.getNodeName().equals("jumpObject") ||
									node.getNodeName().equals("labelObject")) {
								idxCell = insertCell(node, idxCell, mPCell);
							} else if (node.getNodeName().equals("linkFB")) {
								// A link gets the running index as it stands after the cells that
								// precede it in the network.
								insertLinkFB(node, idxCell, mPCell);
							}else if (node.getNodeName().equals("textBox")) {
								addTextBox(node,mPCell);
							}
						}
						// Any later networkFBD siblings are ignored.
						break;
					}

				}
			}
		}
		parseVariables(lProgram, doc, mPCell);
		return mPCell;
	}

	
}

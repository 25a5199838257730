/*
 * Builds a cell model of an SFC chart from the program's XML. It parses the document and walks the
 * children of the first networkSFC inside the first chartSource. Each child goes to the
 * SourceParser helper that matches its element name, and parseVariables runs last. Only insertCell
 * returns a value, the running cell index, so its calls must stay in document order for the
 * indices to follow the chart.
 */
package com.zentevo.services.plc.plcprograms.parser;

import com.zentevo.services.plc.plcprograms.CellModel;
import com.zentevo.services.plc.plcprograms.PlcProgram;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parse the SFC chart program
 */
public class ChartSourceParser extends SourceParser {

    public static CellModel parse(PlcProgram lProgramChart, String signature, String plcPrefix, Map functionBlocks, int codeMode) {
        Node networkSFCnode = null;
        int idxCell = 0;
        CellModel mainCellMp = null;
        Document doc = ParserUtils.getXmlDocument(lProgramChart.getXmlCode());
        if (null == doc) return null;
        NodeList chartSourceNode = doc.getElementsByTagName("chartSource");
        if (null == chartSourceNode) return null;
        // The model is created with 0 columns and ahead of the length check, so a document with no
        // chartSource still goes through parseVariables and yields an empty model rather than
        // null.
        mainCellMp = new CellModel(lProgramChart, 0, signature, plcPrefix, functionBlocks, codeMode);
        if ((null != chartSourceNode) && (chartSourceNode.getLength() > 0)) {
            NodeList nodeListChild = chartSourceNode.item(0).getChildNodes();
            for (int i = 0; ((null != nodeListChild) && (i < nodeListChild.getLength())); i++) {
                Node node = nodeListChild.item(i);
                // The SFC representation
                if (node.getNodeName().equals("networkSFC")) {
                    networkSFCnode = node;
                    NodeList textElem = networkSFCnode.getChildNodes();
                    for (int j = 0; j < textElem.getLength(); j++) {
                        Node element = textElem.item(j);
                        if (element.getNodeName().equals("textBox")) {
                            addTextBox(element, mainCellMp);
                        } else if ((element.getNodeName().equals("altBranch")) ||
                                (element.getNodeName().equals("parBranch")) ||
                                (element.getNodeName().equals("altJoint")) ||
                                (element.getNodeName().equals("parJoint"))) {
                            addBranchOrJoin(element, mainCellMp);
                        } else if (element.getNodeName().equals("linkSFC")) {
                            // Unlike the insertCell calls, the link gets j, the child's position
                            // within networkSFC, and not the running cell index.
                            insertLinkFB(element, j, mainCellMp);
                        } else if (element.getNodeName().equals("step")) {
                            idxCell = insertCell(element, idxCell, mainCellMp);
                        } else {
                            // A child not named above, whatever its name, is also passed to
                            // insertCell and may advance the index.
                            idxCell = insertCell(element, idxCell, mainCellMp);
                        }
                    }
                    // Any later networkSFC siblings are ignored.
                    break;
                }
            }
        }
        parseVariables(lProgramChart, doc, mainCellMp);
        return mainCellMp;
    }
}

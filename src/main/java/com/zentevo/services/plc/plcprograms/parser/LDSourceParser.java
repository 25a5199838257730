/*
 * Builds the cell model of a ladder program from the first networkLD in the first LDSource. Each
 * row, link and text box goes to a SourceParser helper, and parseVariables runs last. Rows are the
 * only elements that advance nbCell, so the order of rows in the XML sets the cell numbering.
 */
package com.zentevo.services.plc.plcprograms.parser;

import com.zentevo.services.plc.plcprograms.CellModel;
import com.zentevo.services.plc.plcprograms.PlcProgram;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parse the LD program
 *
 */
public class LDSourceParser extends SourceParser {
    /**
     * Element name that marks one ladder row inside networkLD.
     */
    private static final  String ROW = "typeLine";


    /**
     * Builds the LD cell model from the first networkLD of the first LDSource. Returns null
     * without a document, an LDSource or a nbColumns attribute.
     */
    public static CellModel parse(PlcProgram lProgram, String signature, String plcPrefix, Map functionBlocks, int codeMode) {
        int nbCell = 0;
        CellModel mainCellMp = null;
        int nbColumns;
        Document doc = ParserUtils.getXmlDocument(lProgram.getXmlCode());
        if (null == doc) return null;
        NodeList nodeLDSource = doc.getElementsByTagName("LDSource");
        if (null == nodeLDSource || nodeLDSource.getLength() == 0) return null;
        Node attrsNode = nodeLDSource.item(0).getAttributes().getNamedItem("nbColumns");
        if (null == attrsNode) return null;
        // The value is used as the model width as it stands. A non-numeric value throws
        // NumberFormatException.
        nbColumns = Integer.valueOf(attrsNode.getNodeValue());
        mainCellMp = new CellModel(lProgram, nbColumns, signature, plcPrefix, functionBlocks, codeMode);

        if ((null != nodeLDSource) && (nodeLDSource.getLength() > 0)) {
            NodeList nodeListChild = nodeLDSource.item(0).getChildNodes();
            if ((null != nodeListChild) && (nodeListChild.getLength() > 0)) {
                for (int i = 0; i < nodeListChild.getLength(); i++) {
                    Node node = nodeListChild.item(i);
                    // The LD representation
                    if (node.getNodeName().equals("networkLD")) {
                        NodeList LDSource = nodeListChild.item(i).getChildNodes();
                        for (int j = 0; j < LDSource.getLength(); j++) {
                            Node lElement = LDSource.item(j);
                            if (lElement.getNodeName().equals(ROW)) {
                                // insertLadderLine gets the row's child nodes and the running
                                // nbCell, and returns the new value, which the next row continues
                                // from.
                                nbCell = insertLadderLine(lElement.getChildNodes(), nbCell, mainCellMp);
                            } else if (lElement.getNodeName().equals("linkFB")) {
                                // A link gets nbCell as it stands after the rows that come before
                                // it in the network.
                                insertLinkFB(lElement, nbCell, mainCellMp);
                            } else if (lElement.getNodeName().equals("textBox")) {
                                addTextBox(lElement, mainCellMp);
                            }
                        }
                        // Any later networkLD siblings are ignored.
                        break;
                    }

                }
            }
        }
        parseVariables(lProgram, doc, mainCellMp);
        return mainCellMp;
    }


}

/*
 * Builds the cell model of an LL984 program from the first networkLL984 in the first LL984Source.
 * Each LL984 line, link and text box goes to a SourceParser helper, and parseVariables runs last.
 * The model has 0 columns, and a document with no LL984Source still gives an empty model rather
 * than null.
 */
package com.zentevo.services.plc.plcprograms.parser;

import com.zentevo.services.plc.plcprograms.CellModel;
import com.zentevo.services.plc.plcprograms.PlcProgram;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LL984SourceParser extends SourceParser {

	private static final String lineLL984 = "typeLineLL984";
	/**
	 * The field is public and static, so its value is shared by every parse call and by any code
	 * that sets it. Parse clears it at the start of the network it reads.
	 */
	public static boolean equationNetworkBlockInNetwork = false;
  public static CellModel parse(PlcProgram lProgram, String signature, String plcPrefix, Map functionBlocks, int codeMode) {		
	  	int i = 0;
	  	int nbCell = 0;
	  	CellModel mainCellMp = null;
		int nbColumns = 0;//default
		Document doc = ParserUtils.getXmlDocument(lProgram.getXmlCode());
		if (null == doc) return null;		
		NodeList nodeLL984Source = doc.getElementsByTagName("LL984Source");
		if (null == nodeLL984Source) return null;						
		mainCellMp = new CellModel(lProgram, nbColumns, signature, plcPrefix, functionBlocks, codeMode);						
		if ((null != nodeLL984Source) && (nodeLL984Source.getLength() > 0)) {							
			NodeList nodeListChild = nodeLL984Source.item(0).getChildNodes();
			if ((null != nodeListChild) && (nodeListChild.getLength() > 0)) {
				for (i = 0; i < nodeListChild.getLength(); i++) {
					Node node = nodeListChild.item(i);
					// The LL984 representation
					if (node.getNodeName().equals("networkLL984")) {
						equationNetworkBlockInNetwork = false;
						NodeList LDSource = nodeListChild.item(i).getChildNodes();
						for (int j = 0; j < LDSource.getLength(); j++) {
							Node lElement = LDSource.item(j);
							if (lElement.getNodeName().equals(lineLL984)) {
								// The returned value replaces nbCell, so each line continues the
								// numbering of the line before, and a later linkFB gets the count
								// reached at that point.
								nbCell = insertLL984Line(lElement.getChildNodes(), nbCell, mainCellMp, equationNetworkBlockInNetwork);
							} else if (lElement.getNodeName().equals("linkFB")) {
								insertLinkFB(lElement, nbCell, mainCellMp);
							}else if (lElement.getNodeName().equals("textBox")) {
								addTextBox(lElement,mainCellMp);
							}
						}	
						break;
					}

				}
			}
		}
		parseVariables(lProgram, doc, mainCellMp);
		return mainCellMp;
	}

		
	


}

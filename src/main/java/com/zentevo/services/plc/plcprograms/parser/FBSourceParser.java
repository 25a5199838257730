/*
 * Turns an FBSource XML element into a FunctionBlock type: its name, its serialized XML and its
 * numbered pins. Each block built gets EN and ENO at position 0, and a few known block names get
 * fixed pins. All other pins come from variables elements, whose PositionPin attribute gives their
 * position. The String overload logs any exception and returns null, while the Node overload lets
 * exceptions reach its caller.
 */
package com.zentevo.services.plc.plcprograms.parser;

import com.zentevo.services.plc.plcprograms.FunctionBlock;
import com.zentevo.services.plc.plcprograms.utils.PlcLog;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** 
 * Parse the FB source
 * 
 */
public class FBSourceParser {
	/**
	 * Fixed pins start at position 1 because parse reserves 0 for EN and ENO. A null block is
	 * ignored here and in the other create methods.
	 */
	private static void createAlrmDiaPins(FunctionBlock fb) {
		if (fb != null) {
			fb.addInput(1, "COND1", "EBOOL");
			fb.addInput(2, "COND0", "EBOOL");
			fb.addOutput(1, "ERROR", "EBOOL");
		}
	}

	public static void createTPTONPins(FunctionBlock fb) {
		if (fb != null) {
			fb.addInput(1, "IN", "EBOOL");
			fb.addInput(2, "PT", "TIME");
			fb.addOutput(1, "Q", "EBOOL");
			fb.addOutput(2, "ET", "TIME");
		}
	}



	public static void createRSPins(FunctionBlock fb) {
		if (fb != null) {
			fb.addInput(1, "S", "BOOL");
			fb.addInput(2, "R1", "BOOL");
			fb.addOutput(1, "Q1", "BOOL");
		}
	}

	/**
	 * Only the first FBSource element found anywhere in the document is used.
	 */
	public static FunctionBlock parse(String xmlString) {
		Document doc = ParserUtils.getXmlDocument(xmlString);
		if (null == doc) return null;
		NodeList nodes = doc.getElementsByTagName("FBSource");				
		if ((nodes == null) || (nodes.getLength() <= 0)) return null;	
		Node n = nodes.item(0);
		try {
			return parse(n);
		}  catch (Exception e) {
			PlcLog.err_println("[FBSourceParser] Error parsing FBSource : "+xmlString);
			return null;
		}
	}
	
	/**
	 * Returns null for a null node or when neither nameOfFBType nor nameOfEFBType is present;
	 * nameOfFBType wins when both exist.
	 */
	public static FunctionBlock parse(Node node) throws Exception {
		FunctionBlock fb = null;
		if (node != null) {
			// get the FunctionBlock AND EFB name
			String name = null;
			Node nameTmp = node.getAttributes().getNamedItem("nameOfFBType");
			name = nameTmp != null ? nameTmp.getNodeValue() : null;
			if (name == null) {
				nameTmp = node.getAttributes().getNamedItem("nameOfEFBType");
				name = (nameTmp != null) ? nameTmp.getNodeValue() : null;
			}
			if (name == null) return fb;
			// Create a function block with its variables (that will allow to create 
			// a suitable function block instance)
			fb = new FunctionBlock(name, ParserUtils.getStringRepresentation(node));
			fb.addInput(0, "EN", "BOOL");
			fb.addOutput(0, "ENO", "BOOL");

			// These pins are set before the XML variables are read, so a variables element at the
			// same position is added after them.
			if ("ALRM_DIA".equals(name)) {
				createAlrmDiaPins(fb);
			} else if ("TON".equals(name) || "TP".equals(name) ||
					"ALRM_TP".equals(name)) {
				createTPTONPins(fb);
			}else if ("RS".equals(name)) {
				createRSPins(fb);
			}
			// retrieve the variables description (carried out by the attribute named
			// "PositionPin")
			NodeList paramGroups = node.getChildNodes();
			// Variables are looked for two levels down. Each child of the node is treated as a
			// parameter group, and the group's element name chooses input, output or in-out;
			// variables in any other group are read but not added.
			for (int i = 0; (paramGroups != null) && (i < paramGroups.getLength()); i++) {
				Node paramGroup = paramGroups.item(i);
				NodeList groupChildren = paramGroup.getChildNodes();
				for (int j = 0; (groupChildren != null) && (j < groupChildren.getLength()); j++) {
					Node child = groupChildren.item(j);
					if (child.getNodeName().equals("variables")) {
						String var = null;
						String varType = null;
						String idx = null;
						NamedNodeMap atributesNodeVars = child.getAttributes();
						// A variables element without a name or typeName attribute throws
						// NullPointerException here, as does an attribute element below that has
						// no name.
						var = atributesNodeVars.getNamedItem("name").getNodeValue();
						varType = atributesNodeVars.getNamedItem("typeName").getNodeValue();
						// the index position in the list of the pins
						for (int k = 0; k < child.getChildNodes().getLength(); k++) {
							Node attribute = child.getChildNodes().item(k);
							if (attribute.getNodeName().equals("attribute")) {
								String nameAtt = attribute.getAttributes()
										.getNamedItem("name")
										.getNodeValue();
								if (nameAtt.equals("PositionPin")) {
									Node nIdx = attribute.getAttributes().getNamedItem("value");
									idx = nIdx != null ? nIdx.getNodeValue() : null;
									break;
								}
							}
						}
						// A variable without a PositionPin attribute, or with one lacking a value,
						// is skipped. A non-numeric value makes parseInt throw.
						if (idx != null) {
							if (paramGroup.getNodeName().equals("inputParameters")) {
								fb.addInput(Integer.parseInt(idx), var, varType);
							} else if (paramGroup.getNodeName().equals("outputParameters")) {
								fb.addOutput(Integer.parseInt(idx), var, varType);
							} else if (paramGroup.getNodeName().equals("inOutParameters")) {
								fb.addInOut(Integer.parseInt(idx), var, varType);
							}
						}
					}
				}
			}
		}
		return fb;
	}

}

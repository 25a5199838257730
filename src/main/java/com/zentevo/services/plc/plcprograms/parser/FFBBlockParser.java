/*
 * Turns an FFBBlock element into a FunctionBlockInstance. It looks up the block's type by typeName
 * in the given map, then adds an input or output variable for each pin in descriptionFFB, typed
 * from the type's declared pins where possible. The String overload uses the first FFBBlock and
 * logs any exception and returns null, while the Node overload throws to its caller.
 */
package com.zentevo.services.plc.plcprograms.parser;

import com.schneiderautomation.dt.DT;
import com.zentevo.services.plc.plcprograms.FunctionBlock;
import com.zentevo.services.plc.plcprograms.FunctionBlockInstance;
import com.zentevo.services.plc.plcprograms.utils.PlcLog;
import com.zentevo.services.plc.plcprograms.variables.Variable;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parse a FFBBlock into a function block instance
 */
public class FFBBlockParser {

	public static FunctionBlockInstance parse(String xmlString, Map<String, FunctionBlock> fbs) {
		Document doc = ParserUtils.getXmlDocument(xmlString);
		if (null == doc) return null;
		NodeList nodes = doc.getElementsByTagName("FFBBlock");				
		if ((nodes == null) || (nodes.getLength() <= 0)) return null;	
		Node n = nodes.item(0);
		try {
			return parse(n, fbs);
		} catch (Exception e) {
			PlcLog.err_println("[FFBBlockParser] Error parsing FBBlock : "+xmlString);
			return null;
		}
	}

	// create a FunctionBlock instance from the node (which is a FFBBlock)
	public static FunctionBlockInstance parse(Node fbBlock, Map<String, FunctionBlock> fbs) throws Exception {
		FunctionBlockInstance fbi = null;
		// A null node or one not named FFBBlock gives null. A missing typeName or instanceName
		// attribute throws NullPointerException.
		if (fbBlock != null) {
			if ("FFBBlock".equals(fbBlock.getNodeName())) {
				String typeName = fbBlock.getAttributes().getNamedItem("typeName").getNodeValue();
				// The type stays null when the map is null or lacks typeName; the instance is
				// still built and its pins keep the default type.
				FunctionBlock fb = null;
				if(fbs != null) {
					fb = fbs.get(typeName);
				}
				String instanceName = fbBlock.getAttributes().getNamedItem("instanceName").getNodeValue();
				fbi = new FunctionBlockInstance(fb, instanceName, typeName, ParserUtils.getStringRepresentation(fbBlock));
				NodeList children = fbBlock.getChildNodes();
				for (int k = 0; (children != null) && (k < children.getLength()); k++) {
					Node child = children.item(k);
					if (child.getNodeName().equals("descriptionFFB")) {
						NodeList pins = child.getChildNodes();
						int countInputs = 0;
						int countOutputs = 0;
						// Instance pins are numbered from one past the type's highest declared
						// position, so with a highest input position of 2 the first input pin goes
						// to 3; without a type, numbering starts at 0. The value each add call
						// returns becomes the position for the next pin.
						if(fb != null) {
							countInputs = fb.getMaxInputPosition() + 1;
							countOutputs = fb.getMaxOutputPosition() + 1;
						}
						String type = DT.toName((short) 1);//default type, replaced below when the block declares one
						for (int m = 0; (pins != null) && (m < pins.getLength()); m++) {
							Node pin = pins.item(m);
							if (pin.getNodeName().equals("inputVariable") ||
									pin.getNodeName().equals("outputVariable")) {
								NamedNodeMap attributes = pin.getAttributes();
								String formalParam = null;
								String effectiveParam = null;
								boolean isInverted = false;
								Node formalNode = attributes.getNamedItem("formalParameter");
								formalParam = (formalNode != null) ? formalNode.getNodeValue() : null;
								Node effectiveNode = attributes.getNamedItem("effectiveParameter");
								effectiveParam = (effectiveNode != null) ? effectiveNode.getNodeValue() : null;
								Node invertedNode = attributes.getNamedItem("invertedPin");
								if(invertedNode != null) {
									try{
										// Only "true", ignoring case, marks the pin inverted.
										isInverted = "true".equalsIgnoreCase(invertedNode.getNodeValue());
									}catch(Exception e) {
										isInverted = false;
									}
								}
								// Pins without a formalParameter are skipped and leave the
								// counters unchanged. A missing effectiveParameter is stored as
								// null.
								if (formalParam != null) {
									Variable var = Variable.getVariable(fbi.getInstanceName(), formalParam, type);
									var.setParamName(effectiveParam);
									var.setInvertedPin(isInverted);
									boolean isInput = false;
									if (pin.getNodeName().equals("inputVariable")) {
										isInput = true;
										countInputs = fbi.addInput(countInputs, var);
									} else if (pin.getNodeName().equals("outputVariable")) {
										countOutputs = fbi.addOutput(countOutputs, var);
									}	
									// The declared type is looked up by formal name on the
									// matching side of the type. When none is found, the default
									// set above stays.
									String givenType = getVariableType(fb,formalParam,isInput);
									if(givenType != null) {
										var.setType(givenType);
									}
								}
							}
						}
					}
				}
			}
		}
		return fbi;
	}

	/**
	 * Returns null without a block; otherwise asks the block for the named input or output pin's
	 * type.
	 */
	private static String getVariableType(FunctionBlock block, String formalParam, boolean isInput) {
		String result = null;
		if(block == null) {
			return result;
		}		
		if(isInput) {
			result = block.getInputVariableTypeByName(null, formalParam);
		} else {
			result = block.getOutputVariableTypeByName(null, formalParam);
		}
		return result;
	}

}

package com.zentevo.services.plc.plcprograms.parser;

import com.schneiderautomation.dt.DT;
import com.zentevo.services.plc.plcprograms.CellModel;
import com.zentevo.services.plc.plcprograms.FBComputer;
import com.zentevo.services.plc.plcprograms.utils.PlcLog;
import com.zentevo.services.plc.plcprograms.variables.Variable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Class used to parse programs.
 */
public class ParserUtils {
	
	/**
	 * One factory, configured once when the class loads, supplies every DocumentBuilder created in
	 * this class.
	 */
	private static DocumentBuilderFactory factory = createFactory();

	/**
	 * Standard XML Encoding used by this Document Builder Factory
	 * */
	public static final String XML_ENCODING = "UTF-8";
	
	/**
	 * Create the factory; external entities and external DTDs are never loaded.
	 */
	private static DocumentBuilderFactory createFactory() {
		DocumentBuilderFactory result = DocumentBuilderFactory.newInstance();
		// If the parser implementation rejects one of these features, the rest of this block is
		// skipped and the factory is still returned with only the earlier settings applied.
		try {
			result.setFeature("http://xml.org/sax/features/external-general-entities", false);
			result.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			result.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		// XInclude processing stays off, so included documents are not pulled into the parsed
		// tree.
		result.setXIncludeAware(false);
		return result;
	}
		
	/**
	 * Method used to extract all variables from a program source.
	 * @param variableSourceNode
	 * @param cellModel
	 * @return the variables found.
	 */
	public static Collection getVariables(final NodeList variableSourceNode, 
										  final CellModel cellModel) {
		// The result is never null; it is empty when there is no list or no readable variable.
		Collection result = new ArrayList();
		if ((variableSourceNode != null) && (variableSourceNode.getLength() > 0)) {
			// Only the first "variables" element is read; any later ones are ignored.
			NodeList variables = variableSourceNode.item(0).getChildNodes();
			for (int i = 0; variables != null && i < variables.getLength(); i++ ) {
				Node variableNode = variables.item(i);
				// Children with another name, such as whitespace text nodes, are skipped.
				if (variableNode.getNodeName().equals("variable")) {
					// A variable that lacks a required attribute (name, typeName, address,
					// symbol-id, offset, variable-type, symbol-type, read-only) or has a
					// non-numeric value fails here and is skipped, and the loop goes on to the
					// next one.
					try {
						String name = variableNode.getAttributes().getNamedItem("name").getNodeValue();
						String comment = null;
						if(variableNode.getAttributes().getNamedItem("comment") != null){
							comment = variableNode.getAttributes().getNamedItem("comment").getNodeValue();
						}
						String typeName = variableNode.getAttributes().getNamedItem("typeName").getNodeValue();
						String address = variableNode.getAttributes().getNamedItem("address").getNodeValue();
						String symbolId = variableNode.getAttributes().getNamedItem("symbol-id").getNodeValue();
						String offset = variableNode.getAttributes().getNamedItem("offset").getNodeValue();
						String variableType = variableNode.getAttributes().getNamedItem("variable-type").getNodeValue();
						String symbolType = variableNode.getAttributes().getNamedItem("symbol-type").getNodeValue();
						// A missing size means a single element, so "1" is used; size="10" gives
						// 10. Values outside the short range of -32768 to 32767 fail in parseShort
						// and the variable is skipped.
						Node size = variableNode.getAttributes().getNamedItem("size");
						String sizeValue = null;
						if (size!=null){
							sizeValue = size.getNodeValue();
						}						
						if (sizeValue == null) sizeValue = "1";
						// When getBoolean yields null, readOnly keeps its default of true.
						Boolean readOnlyValue = FBComputer.getBoolean(variableNode.getAttributes().getNamedItem("read-only").getNodeValue());
						boolean readOnly = true;						
						if (readOnlyValue != null) readOnly = readOnlyValue.booleanValue();
						Variable variable = Variable.getNewControls(
								name,
								address,
								Long.parseLong(symbolId),
								Integer.parseInt(offset),
								DT.toDT(typeName),
								Short.parseShort(variableType),
								Short.parseShort(symbolType),
								Short.parseShort(sizeValue),readOnly, false);
						variable.setComment(comment);
						// The cell model is optional; with null the variables are only returned.
						if (cellModel != null) cellModel.addVariable(variable);
						result.add(variable);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Return a document based on a xmlString.
	 * @param xmlCode : may be null or empty.
	 * Return null if a problem occured.
	 * @see String#getBytes()
	 */
	public static Document getXmlDocument(String xmlCode) {
		Document root = null;
		// Null or empty input returns null without any parsing.
		if ((xmlCode != null) && (xmlCode.length() > 0)) {
			try {
				// The string is encoded as UTF-8 so the reader below decodes it with the same
				// charset. Any exception, including a parse error, makes this method return null.
				byte[] buffer = xmlCode.getBytes(XML_ENCODING);
				ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
				root = getXmlDocument(bais);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		return root;
	}
	
	/**
	 * Create a document based on a InputStream.
	 */
	public static Document getXmlDocument(InputStream in) throws ParserConfigurationException, SAXException, IOException {
		InputSource isrc = null;
		DocumentBuilder builder = factory.newDocumentBuilder();
		/* create our own reader to force UTF-8 encoding */
		InputStreamReader reader = new InputStreamReader(in, XML_ENCODING);
		// Because the parser is given a character stream, an encoding declaration inside the XML
		// does not change how the bytes are decoded.
		isrc = new InputSource(reader);
		Document doc = builder.parse(isrc);
		// The stream is closed here only after a successful parse; if parsing throws, it is left
		// open for the caller.
		in.close();
		return doc;
	}
	
	/**
	 * @param node
	 * @return an xml string representation of a node.
	 */
	public static String getStringRepresentation(final Node node) {
		// Stays null if the transformer cannot be created or fails.
		String xml = null;
		try {
			DOMSource input = new DOMSource(node);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			StreamResult output = new StreamResult(os);
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			
			Transformer transform = transformerFactory.newTransformer();
			transform.setOutputProperty(OutputKeys.ENCODING, XML_ENCODING);
			transform.transform(input, output);
			try {
				// Closing a ByteArrayOutputStream has no effect, so its content can still be read
				// afterwards.
				os.close();
				// Decoded with the same encoding the transformer wrote.
				xml = os.toString(XML_ENCODING);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		return xml;
	}
	
	/**
	 * Return a blank document.
	 */
	public static Document getNewXmlDocument() {
		// Null is returned when no builder can be created; the error is logged instead of thrown.
		Document root = null;
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			root = builder.newDocument();
		} catch (Exception e) {
			PlcLog.err_println("Exception in ParserUtils.getNewXmlDocument: " + e);
		}
		return root;
	}
	
	// ----------------------------------------------- //	
	// ---------------SFC Program types--------------- //
	// ----------------------------------------------- //	
	
	/**
	 * A program can be contains different sub program which is describe into this method.
	 * @param source
	 * @return true if the source is a source to parse for a sub program otherwise false.
	 */
	public static boolean isSfcSubPlcProgramType(final Node source) {
		// A null node, or a node without a name, is never a sub program.
		if (source == null) {
			return false;
		}
		String name = source.getNodeName();
		if (name == null) {
			return false;
		}
		// LD program type
		if(name.equalsIgnoreCase("LDSource")) return true;
		// IL program type
		if(name.equalsIgnoreCase("ILSource")) return true;
		// ST program type
		if(name.equalsIgnoreCase("STSource")) return true;
		// FBD program type
		if(name.equalsIgnoreCase("FBDSource")) return true;
		// LL984 program type
		if(name.equalsIgnoreCase("LL984Source")) return true;
		// Names are compared ignoring case, so "stsource" also matches; text nodes and any other
		// name return false.
		return false;
	}

}

package com.zentevo.services.plc.plcprograms.parser;

import com.zentevo.services.plc.plcprograms.PlcProgram;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parser for the source of a program.
 */
public class ProgramSourceParser extends SourceParser {	

	/**
	 * Extract the script of a program.
	 * @param program
	 * @return the ST or IL source of the program, otherwise its xml code.
	 */
	public static String getScript(final PlcProgram program) {
		// The raw XML code is returned when parsing fails or the program is neither ST nor IL.
		String script = program.getXmlCode();
		
		// Parse the xml code of the program.
		Document doc = ParserUtils.getXmlDocument(script);
		// Update variables
		if (doc != null) {
			try {
				program.addVariables(parseVariables(program, doc, null));
				String stTagToSearch = null;
				if (program.isST()) {
					stTagToSearch = "STSource";
				}
				// IL is checked last, so it wins if both tests are true.
				if (program.isIL()) {
					stTagToSearch = "ILSource";
				}
				if (stTagToSearch != null) {
					NodeList st = doc.getElementsByTagName(stTagToSearch);
					if ((st != null) && (st.getLength() > 0)) {
						Node stb = st.item(0);
						// Only the first child's value is used; an element without children gives
						// an empty script.
						if (stb.getFirstChild() != null) {
							// Tabs become 8 spaces each, e.g. "\tA" becomes "        A".
							script = stb.getFirstChild().getNodeValue();
							// Replace each tab by 8 spaces.
							script = script.replaceAll("\t", "        ");
						} else {
							script = "";
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		doc = null;
		return script;
	}	
}

/*
 * Parses an ETS block, given as an XML string, into a tree of function modules and answers the
 * ILogicConf lookups from it. The constructor builds the DOM and parses at once. Any failure is
 * logged and the document is set to null. Parsing starts at the children of the first ETS element
 * and walks them depth first, attaching each FMDesc and prg element to its enclosing module.
 */
package com.zentevo.services.plc.plcprograms.builder.dynamic.xml.ets;

import com.zentevo.services.plc.plcprograms.Logger;
import com.zentevo.services.plc.plcprograms.functional.FuncModule;
import com.zentevo.services.plc.plcprograms.functional.ILogicConf;
import com.zentevo.services.plc.plcprograms.parser.ParserUtils;

import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EtsParser implements ILogicConf {

	/* List of sections, key is task name, value is a section map */
	private Map sectionsByTask = new TreeMap();

	/* Function Module index by ID */
	private Map functionModuleById = new TreeMap();

	public static final String ETS = "ETS";

	/** DOM document */
	private Document document = null;

	/**
	 * Constructor
	 * 
	 * @param xml
	 *            the ETS block XML
	 */
	public EtsParser(String xml) {
		try {
			document = ParserUtils.getXmlDocument(xml);
			parse();
		} catch (Exception e) {
			Logger.warnToConsole("Unable to parse ETS block, " + e);
			e.printStackTrace();
			document = null;
		}
	}

	/*
	 * Parse XML
	 */
	private void parse() {

		/* Check */
		if (document == null) {
			return;
		}

		/* Look for ETS root */
		NodeList nodeList = document.getElementsByTagName(ETS);
		if ((nodeList != null) && (nodeList.getLength()) > 0) {
			Node root = nodeList.item(0);
			Node firstChild = root.getFirstChild();
			parseModules(firstChild, null);
		}
	}

	private void parseModules(Node node, FMDesc parent) {
		while (node != null) {
			if (node.getNodeName().equals(FMDesc.NAME)) {
				try {
					FMDesc fmd = new FMDesc(node);
					// Only a module whose id is ROOT goes into the lookup map, and a later ROOT
					// replaces an earlier one. Every other module is attached to its parent, so
					// one with no enclosing module throws and is logged below.
					if (fmd.getFmId().equals("ROOT")) {
						functionModuleById.put(fmd.getFmId(), fmd);
					} else {
						parent.addChild(fmd);
					}
					// Recurses into this element's children with this module as their parent, so
					// nesting follows the XML.
					parseModules(node.getFirstChild(), fmd);
				} catch (Exception e) {
					Logger.fatalToConsole(e.getMessage());
				}
			} else if (node.getNodeName().equals("prg")) {
				Prg prg = new Prg(node);
				parent.addPrg(prg);
			}
			/* Next sibling */
			node = node.getNextSibling();

		}
	}

	/*
	 * @see
	 * com.zentevo.services.plc.plcprograms.functional.ILogicConf
	 * #getFunctionModuleById(java.lang.String)
	 */
	@Override
	public FuncModule getFunctionModuleById(String id) {
		// Gives null for any id except ROOT.
		return (FuncModule) functionModuleById.get(id);
	}

	/*
	 * @see
	 * com.zentevo.services.plc.plcprograms.functional.ILogicConf
	 * #getSectionMapByTask(java.lang.String)
	 */
	@Override
	public Map getSectionMapByTask(String task) {
		return (Map) sectionsByTask.get(task);
	}
}

package com.zentevo.services.plc.plcprograms.builder.dynamic.xml;

import com.zentevo.services.plc.plcprograms.Logger;
import com.zentevo.services.plc.plcprograms.PlcProgram;
import com.zentevo.services.plc.plcprograms.PlcProgramContainer;
import com.zentevo.services.plc.plcprograms.ProgramMap;
import com.zentevo.services.plc.plcprograms.builder.dynamic.xml.links.FBTypes;
import com.zentevo.services.plc.plcprograms.builder.dynamic.xml.links.FmETSBlockSymbol;
import com.zentevo.services.plc.plcprograms.builder.dynamic.xml.links.SourceLink;
import com.zentevo.services.plc.plcprograms.builder.dynamic.xml.links.XslStyleSheet;
import com.zentevo.services.plc.plcprograms.dynamic.PersistentStorage;
import com.zentevo.services.plc.plcprograms.dynamic.PlcApiAdaptor;
import com.zentevo.services.plc.plcprograms.functional.LogicConfManager;
import com.zentevo.services.plc.plcprograms.ui.applet.PlcViewer;
import com.zentevo.services.plc.plcprograms.variables.Variable;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Class is the main XML parser. It reads the task sections of the PLC
 * program list and creates the corresponding program views
 */

public class XmlParser {

	/**
	 * Tag names of the task elements in the program list XML.
	 */
	static public final String MAST = "MAST";
	static public final String FAST = "FAST";
	static public final String AUX0 = "AUX0";
	static public final String AUX1 = "AUX1";
	static public final String AUX2 = "AUX2";
	static public final String AUX3 = "AUX3";
	static public final String Events = "Events";

	/* Attributes */
	private String _plcName = null;

	/** DOM document */
	private Document document = null;

	/**
	 * Constructor
	 * 
	 * @param document
	 *            the DOM document
	 * @param plcName
	 *            the PLC name
	 */
	public XmlParser(Document document, String plcName) {
		this.document = document;
		_plcName = plcName;
	}

	/**
	 * Create program views from XML
	 * 
	 * @param container
	 *            A container collects a list of views
	 * @return A collection of program views
	 */
	public ProgramMap mapPrograms(PlcProgramContainer container) {

		/* Programs list */
		ProgramMap prgMap = new ProgramMap();

		// Each step below has its own try block, so a failing stylesheet, ETS or FB type step is
		// logged and the task sections are still mapped.
		try {

			/* Look for all blocks */
			NodeList nodeList = null;

			/* XSL StyleSheet */
			nodeList = document.getElementsByTagName(XslStyleSheet.NAME);
			// getElementsByTagName returns an empty list rather than null. With no stylesheet
			// element, item(0) gives null, the constructor throws, and the catch logs the missing
			// XSL block.
			if (nodeList != null) {
				Node node = nodeList.item(0);
				SourceLink xsl = new XslStyleSheet(node);
				Logger.infoToConsole("Load XSLT from API.");
				PlcViewer.progressManager.setProgress(40);
				// The stylesheet is fetched from the address in the element's EtsRTE attribute and
				// kept in persistent storage.
				String xsltStr = PlcApiAdaptor.INSTANCE.getLinkedBlock(xsl.getAddress(), null, null);
				PersistentStorage.INSTANCE.setupXslt(xsltStr);
			}

		} catch (Exception er) {
			Logger.errorToConsole("XSL block is missing.");
		}

		try {

			/* ETS block */
			NodeList nodeETSList = document.getElementsByTagName(FmETSBlockSymbol.NAME);
			if ((nodeETSList != null) && (nodeETSList.getLength()) > 0) {
				Node node = nodeETSList.item(0);
				SourceLink fmetsRef = new FmETSBlockSymbol(node);
				// This inner try keeps a failed fetch or logic configuration setup apart from a
				// missing ETS element; it is reported as missing upload information.
				try {
					Logger.infoToConsole("Load Functions Blocks from API.");
					PlcViewer.progressManager.setProgress(60);
					String block = PlcApiAdaptor.INSTANCE.getSourceCodeInPLC(fmetsRef.getAddress(), null, null);
					LogicConfManager.initLogicConf(_plcName, block);
				} catch (Exception er) {
					Logger.errorToConsole("Upload Information missing in Unity Application");
				}
			} else {
				Logger.warnToConsole("Functionnal view : ETS block is missing.");
			}
		} catch (Exception er) {
			er.printStackTrace();
			Logger.errorToConsole("[Functionnal view]Error to get ETS block :" + er.getMessage());
		}

		try {

			/* Function block types */
			NodeList nodeFBList = document.getElementsByTagName("DDTDFBTypes");
			// Only the address of the first DDTDFBTypes element is stored here; the block itself
			// is not fetched at this point.
			if ((nodeFBList != null) && (nodeFBList.getLength()) > 0) {
				Node node = nodeFBList.item(0);
				SourceLink fbRef = new FBTypes(node);
				PersistentStorage.INSTANCE.setFbTypesBlocAddress(fbRef.getAddress());
			} else {
				Logger.warnToConsole("Function Block is missing.");
			}
		} catch (Exception er) {
			Logger.errorToConsole("Function Block is missing.");
		}

		try {

			/* Look for all blocks */
			NodeList nodeList = null;

			// Tasks are scanned in this fixed order, so views enter the map from MAST first to
			// Events last. Within a task they keep document order.
			ArrayList taskList = new ArrayList();
			taskList.add(MAST);
			taskList.add(FAST);
			taskList.add(AUX0);
			taskList.add(AUX1);
			taskList.add(AUX2);
			taskList.add(AUX3);
			taskList.add(Events);

			Iterator it = taskList.iterator();
			while (it.hasNext()) {
				String task = (String) it.next();
				// Only the first element with the task name is read; further elements with the
				// same name are ignored.
				nodeList = document.getElementsByTagName(task);
				if (nodeList != null && (nodeList.getLength()) > 0) {

					/* Parse children */
					Node taskNode = nodeList.item(0);

					// Only direct children are examined, and names other than the four list kinds
					// are skipped. Each list kind has its own factory and section tag.
					for (Node node = taskNode.getFirstChild(); node != null; node = node.getNextSibling()) {
						if (node.getNodeName().equals("Sections")) {
							processSections(new SectionFactory(), "Sections", task, "Section",
									node.getChildNodes(), container, prgMap);

						} else if (node.getNodeName().equals("SRSections")) {
							processSections(new SRSectionFactory(), "SRSections", task, "SRSection",
									node.getChildNodes(), container, prgMap);

						} else if (node.getNodeName().equals("TimerEvents")) {
							processSections(new EventTimerSectionFactory(), "TimerEvents", task,
									"TimerEvent", node.getChildNodes(), container, prgMap);

						} else if (node.getNodeName().equals("IO_Events")) {
							processSections(new EventIOSectionFactory(), "IO_Events", task,
									"IO_Event", node.getChildNodes(), container, prgMap);
						}

					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Logger.errorToConsole("Malformed XML program list, " + ex.getMessage());
		}

		// The map is returned even when a step failed part way, holding whatever views were added
		// before the failure.
		return prgMap;
	}

	/**
	 * Process sections from a node
	 * 
	 * @param factory
	 *            The factory creating the sections
	 * @param type
	 *            The section list type
	 * @param cycle
	 *            The task name
	 * @param tag
	 *            The tag name of the section nodes
	 * @param nodeList
	 *            The list of nodes to process
	 * @param container
	 *            The container of the views
	 * @param map
	 *            The program map where to register the section
	 */
	private void processSections(ISectionFactory factory, String type, String cycle, String tag, NodeList nodeList,
			PlcProgramContainer container, ProgramMap map) {

		/* Check */
		if (nodeList == null) {
			return;
		}

		/* Look for all section */
		for (int i = 0; i < nodeList.getLength(); i++) {

			/* Section node */
			Node node = nodeList.item(i);

			// Nodes matching the tag go through the factory. SFC and LL984 children are handled
			// directly for every list kind, and any other node, including whitespace text, is
			// skipped.
			if (node.getNodeName().equals(tag)) {

				/* Register section */
				try {
					SectionBase section = factory.getSection(node);
					// Factory-built sections take no list type, unlike the SFC and LL984 views
					// below, which also receive the type and their child nodes.
					PlcProgram view = new PlcProgram(container, 0, cycle, section);
					map.add(view);

					/* Add variable for tree */
					if (view.getVariableConditionName() != null) {
						// A section with a condition variable also registers that variable in the
						// variable tree.
						Variable.addTreeVariable(Variable.getNewVariable(view.getVariableConditionName()));
					}
				} catch (Exception e) {
					// A failing section is logged and skipped, so the rest of the list is still
					// mapped.
					Logger.warnToConsole("Couldn't add " + node.getNodeName() + ", " + e.getMessage());
					e.printStackTrace();
				}

			} else if (node.getNodeName().equals("SFC")) {
				/* Register section */
				try {
					SFC sfc = new SFC(node);
					PlcProgram view = new PlcProgram(container, 0, type, cycle, sfc, node.getChildNodes());
					map.add(view);

				} catch (Exception e) {
					Logger.warnToConsole("Couldn't add " + node.getNodeName() + ", " + e.getMessage());
					e.printStackTrace();
				}

			} else if (node.getNodeName().equals("LL984")) {
				/* Register section */
				try {
					LL984 ll = new LL984(node);
					PlcProgram view = new PlcProgram(container, 0, type, cycle, ll, node.getChildNodes());
					map.add(view);

				} catch (Exception e) {
					Logger.warnToConsole("Couldn't add " + node.getNodeName() + ", " + e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}
}

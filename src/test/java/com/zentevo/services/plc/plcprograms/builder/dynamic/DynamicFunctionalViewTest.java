/*
 * Builds a minimal set of dynamic-mode blocks in a temporary folder, serves them with PlcStandIn
 * and reads them with DynamicPlcProgramReader through the web service. It checks the functional
 * tree of the ETS block: a module keeps only the prg entries that match a program the PLC has. The
 * launcher's static mode flag and PlcViewer.progressManager are changed for the test and restored
 * in finally.
 */
package com.zentevo.services.plc.plcprograms.builder.dynamic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentevo.services.plc.plcprograms.PlcProgramContainer;
import com.zentevo.services.plc.plcprograms.comm.WebService;
import com.zentevo.services.plc.plcprograms.ui.applet.PlcViewer;
import com.zentevo.services.plc.plcprograms.ui.applet.PlcViewerAppletLauncher;
import com.zentevo.services.plc.plcprograms.ui.tree.PlcProgramTreeModel;
import com.zentevo.services.plc.plcprograms.utils.ProgressManager;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import plcstandin.PlcStandIn;

/**
 * J3 in dynamic mode: the functional modules of the ETS block, whose prg elements name the programs of
 * the tree view; a prg naming a program the PLC lacks is left out.
 */
class DynamicFunctionalViewTest {

	@TempDir
	Path data;

	@Test
	void etsModulesHoldTheProgramsTheirPrgNameAndSkipMissingOnes() throws Exception {
		// Each block is a file named by its number; the EtsRTE attributes of block 53 match these
		// file numbers in hex, e.g. 0x11 for 17.xml.
		Path blocks = Files.createDirectories(data.resolve("blocks"));
		Files.writeString(blocks.resolve("53.xml"), "<Program><XslStyleSheet EtsRTE=\"0x10\"/>"
				+ "<FmETSBlockSymbol EtsRTE=\"0x11\"/><DDTDFBTypes EtsRTE=\"0x12\"/><MAST><Sections>"
				+ "<Section Name=\"Main\" Language=\"ST\" OMC=\"1\" EtsRTE=\"0x20\"/></Sections></MAST></Program>");
		// An identity stylesheet that copies every node and attribute, so the section XML passes
		// through unchanged.
		Files.writeString(blocks.resolve("16.xml"), "<xsl:stylesheet version=\"1.0\" "
				+ "xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:template match=\"@*|node()\">"
				+ "<xsl:copy><xsl:apply-templates select=\"@*|node()\"/></xsl:copy></xsl:template></xsl:stylesheet>");
		// Pumps names two programs, but only Main exists as a section in block 53.
		Files.writeString(blocks.resolve("17.xml"), "<ETS><FMDesc FMId=\"ROOT\" name=\"Plant\">"
				+ "<FMDesc FMId=\"FM1\" name=\"Pumps\"><prg name=\"Main\"/><prg name=\"Removed\"/></FMDesc></FMDesc></ETS>");
		Files.writeString(blocks.resolve("18.xml"), "<FBTypes/>");
		Files.writeString(blocks.resolve("32.xml"), "<program><STSource>a := b;</STSource></program>");
		// The port the server listens on is read back with getPort to build the host.
		PlcStandIn plc = PlcStandIn.start("port=0", "data=" + data);
		ProgressManager savedProgress = PlcViewer.progressManager;
		try {
			String host = "localhost:" + plc.getPort();
			WebService.setHost(host);
			PlcViewer.progressManager = new ProgressManager(this);
			// With nothing forced, setDynamicMode decides the mode itself and must pick dynamic
			// mode here.
			PlcViewerAppletLauncher.DYNAMIC_MODE_FORCED = null;
			assertTrue(PlcViewerAppletLauncher.setDynamicMode());
			PlcProgramContainer container = new DynamicPlcProgramReader(host).getPlcProgramContainer(null);

			// With true the model shows the ETS modules, found two levels under the root.
			PlcProgramTreeModel model = new PlcProgramTreeModel(container, true);
			model.reload();

			TreeNode plant = ((TreeNode) model.getRoot()).getChildAt(0).getChildAt(0);
			assertEquals("Plant", plant.toString());
			TreeNode pumps = plant.getChildAt(0);
			assertEquals("Pumps", pumps.toString());
			// One child only: the prg naming Removed is left out.
			assertEquals(1, pumps.getChildCount());
			assertEquals("Main", pumps.getChildAt(0).toString());
		} finally {
			plc.stop();
			PlcViewer.progressManager = savedProgress;
			// back to the launcher's first state: classic mode, nothing forced
			PlcViewerAppletLauncher.DYNAMIC_MODE_FORCED = Boolean.FALSE;
			PlcViewerAppletLauncher.setDynamicMode();
			PlcViewerAppletLauncher.DYNAMIC_MODE_FORCED = null;
		}
	}
}

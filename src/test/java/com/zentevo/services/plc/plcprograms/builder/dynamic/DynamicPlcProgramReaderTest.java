/*
 * Starts PlcStandIn once on stubs/plcdata for the whole class, reads its container in dynamic mode
 * through the web service, and flattens the resulting program tree into slash-separated paths. The
 * tests look programs up by path in tree, while paths keeps the visiting order for the shape
 * check. readTheSample runs before any test and sets the static host, progress manager and mode;
 * stopPlc stops the server and restores the launcher to classic mode.
 */
package com.zentevo.services.plc.plcprograms.builder.dynamic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentevo.services.plc.plcprograms.Cell;
import com.zentevo.services.plc.plcprograms.CellModel;
import com.zentevo.services.plc.plcprograms.PlcProgram;
import com.zentevo.services.plc.plcprograms.PlcProgramContainer;
import com.zentevo.services.plc.plcprograms.PlcSection;
import com.zentevo.services.plc.plcprograms.PlcTask;
import com.zentevo.services.plc.plcprograms.comm.WebService;
import com.zentevo.services.plc.plcprograms.parser.ChartSourceParser;
import com.zentevo.services.plc.plcprograms.parser.LL984SourceParser;
import com.zentevo.services.plc.plcprograms.parser.ProgramSourceParser;
import com.zentevo.services.plc.plcprograms.ui.applet.PlcViewer;
import com.zentevo.services.plc.plcprograms.ui.applet.PlcViewerAppletLauncher;
import com.zentevo.services.plc.plcprograms.ui.tree.PlcProgramTreeModel;
import com.zentevo.services.plc.plcprograms.ui.tree.PlcProgramTreeNode;
import com.zentevo.services.plc.plcprograms.utils.ProgressManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import plcstandin.PlcStandIn;

/**
 * J9: the dynamic-mode sample of the PLC stand-in (stubs/plcdata/blocks) read through the web service: the
 * tree from block 53, and the SFC windows and LL984 segments its Offset/Size attributes point at.
 */
class DynamicPlcProgramReaderTest {

	private static PlcStandIn plc;
	private static ProgressManager savedProgress;
	private static PlcProgramContainer container;
	/** tree path (folder ids, program names) -> program, in tree order */
	private static final Map<String, PlcProgram> tree = new TreeMap<String, PlcProgram>();
	/**
	 * Program paths in depth-first visiting order; tree alone cannot give this, as the TreeMap
	 * sorts its keys.
	 */
	private static final List<String> paths = new ArrayList<String>();

	@BeforeAll
	static void readTheSample() throws Exception {
		plc = PlcStandIn.start("port=0", "data=stubs/plcdata");
		String host = "localhost:" + plc.getPort();
		WebService.setHost(host);
		savedProgress = PlcViewer.progressManager;
		PlcViewer.progressManager = new ProgressManager(DynamicPlcProgramReaderTest.class);
		PlcViewerAppletLauncher.DYNAMIC_MODE_FORCED = null;
		assertTrue(PlcViewerAppletLauncher.setDynamicMode());

		// The container is read once and shared by every test.
		container = new DynamicPlcProgramReader(host).getPlcProgramContainer(null);
		PlcProgramTreeModel model = new PlcProgramTreeModel(container, false);
		model.reload();
		// Starting with an empty parent; the root's own label is kept out of the paths below.
		walk((DefaultMutableTreeNode) model.getRoot(), "");
	}

	@AfterAll
	static void stopPlc() {
		plc.stop();
		PlcViewer.progressManager = savedProgress;
		// back to the launcher's first state: classic mode, nothing forced
		PlcViewerAppletLauncher.DYNAMIC_MODE_FORCED = Boolean.FALSE;
		PlcViewerAppletLauncher.setDynamicMode();
		PlcViewerAppletLauncher.DYNAMIC_MODE_FORCED = null;
	}

	/**
	 * Adds each program node under its path and recurses into every child.
	 */
	private static void walk(DefaultMutableTreeNode node, String parent) {
		Object o = node.getUserObject();
		String label;
		if (node instanceof PlcProgramTreeNode) {
			label = ((PlcProgramTreeNode) node).getPlcProgram().getName();
		} else if (o instanceof PlcTask) {
			label = ((PlcTask) o).getId();
		} else if (o instanceof PlcSection) {
			label = ((PlcSection) o).getId();
		} else {
			// Other folders use their user object's text, or "null" when there is none.
			label = String.valueOf(o);
		}
		String path = parent.isEmpty() ? label : parent + "/" + label;
		// Only program nodes are recorded; folders just add their labels to the path.
		if (node instanceof PlcProgramTreeNode) {
			tree.put(path, ((PlcProgramTreeNode) node).getPlcProgram());
			paths.add(path);
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			// Children of the root get an empty parent, so paths start at the root's children,
			// e.g. "Dynamic Plc".
			walk((DefaultMutableTreeNode) node.getChildAt(i), node.isRoot() ? "" : path);
		}
	}

	@Test
	void treeViewBlockGivesTasksSectionsEventsAndSubPrograms() {
		String mast = "Dynamic Plc/Task/MAST/";
		// Depth-first order: an SFC section appears first as a program, then its chart, actions
		// and transitions under it; the LL984 section Legacy is followed by its two segments.
		assertEquals(List.of(mast + "Sections/Init", mast + "Sections/Alarms", mast + "Sections/Motors",
				mast + "Sections/Timers", mast + "Sections/Filling", mast + "Sections/Filling/Filling",
				mast + "Sections/Filling/Actions/A_Fill", mast + "Sections/Filling/Transitions/T_Full",
				mast + "Sections/Legacy", mast + "Sections/Legacy/NW_Pump", mast + "Sections/Legacy/NW_Level",
				mast + "SRSections/Scaling", "Dynamic Plc/Events/TimerEvents/Timer0", "Dynamic Plc/Events/IO_Events/Evt1"),
				paths);
		// Alarms is read as an IL program.
		assertEquals("IL", tree.get(mast + "Sections/Alarms").getSourceType());
		// the condition of a section comes from the tree view (ActivCondition, LogicCondition)
		assertEquals("auto_mode", tree.get(mast + "Sections/Motors").getVariableConditionName());
		// On failure the message shows the function block names that were found.
		assertTrue(container.getFunctionBlocks().containsKey("TON"), container.getFunctionBlocks().toString());
		// a section's block: the program XML, through the XSLT block
		assertEquals("Tick_Count := Tick_Count + 1;",
				ProgramSourceParser.getScript(tree.get("Dynamic Plc/Events/TimerEvents/Timer0")).split("\n")[1]);
	}

	@Test
	void sfcWindowsOfOneBlockDecodeIntoChartTransitionAndAction() {
		String sfc = "Dynamic Plc/Task/MAST/Sections/Filling/";
		// The chart is the program named like its section, Filling.
		PlcProgram chart = tree.get(sfc + "Filling");
		CellModel cells = ChartSourceParser.parse(chart, "", "", container.getFunctionBlocks(), 2);
		List<String> steps = new ArrayList<String>();
		for (Cell c : cells.getAll()) {
			// Only cells with a stepName count, which also takes in the jump back to S_Init.
			if (c.getProperty("stepName") != null) {
				steps.add(c.getName() + " " + c.getProperty("stepName"));
			}
		}
		// Sorted so the comparison does not depend on cell order.
		steps.sort(null);
		assertEquals(List.of("jumpSFC S_Init", "step S_Fill", "step S_Init"), steps);
		// Four links join the chart's cells.
		assertEquals(4, cells.getLinks().size());

		// The transition's script is its condition text only.
		assertEquals("Level >= Setpoint", ProgramSourceParser.getScript(tree.get(sfc + "Transitions/T_Full")));
		assertTrue(ProgramSourceParser.getScript(tree.get(sfc + "Actions/A_Fill")).contains("Valve_Open := TRUE;"));
	}

	@Test
	void secondLl984SegmentDecodesIntoItsNetwork() {
		// NW_Level is the second segment of Legacy, read from its own part of the block.
		PlcProgram network = tree.get("Dynamic Plc/Task/MAST/Sections/Legacy/NW_Level");
		CellModel cells = LL984SourceParser.parse(network, "", "", container.getFunctionBlocks(), 3);
		List<String> names = new ArrayList<String>();
		for (Cell c : cells.getAll()) {
			// Contacts are described by their variable, other cells by their text, e.g. "contact
			// %M2".
			names.add(c.getName() + " " + ("contact".equals(c.getName()) ? c.getProperty("VariableName") : c.getTextContent()));
		}
		names.sort(null);
		// One equation block and one contact make up the segment.
		assertEquals(List.of("EquationNetworkBlock %MW12 := %MW10 / 10", "contact %M2"), names);
	}
}

/*
 * Drives PlcProgramPanel's check trees with .plc files served by a PlcStandIn that is started once
 * for the class from stubs/plcdata. Boxes are toggled both through the panel's own calls and
 * through the tree's space-key action. Helpers find the JTrees in component order and expand every
 * row so nested nodes can be reached. Program collections are turned into sorted name sets so the
 * assertions ignore order. Each test body runs inside onEdt, which carries any failure back to the
 * JUnit thread.
 */
package com.zentevo.services.plc.plcprograms.ui.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentevo.services.plc.plcprograms.PlcProgram;
import com.zentevo.services.plc.plcprograms.PlcProgramContainer;
import com.zentevo.services.plc.plcprograms.builder.PlcProgramReader;
import com.zentevo.services.plc.plcprograms.ui.ThreeStateCheckBox;
import com.zentevo.services.plc.plcprograms.ui.panel.PlcProgramPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import plcstandin.PlcStandIn;

/**
 * J16: the check-tree calls PlcProgramPanel offers a caller, on the .plc files the PLC stand-in packs from
 * stubs/plcdata/Devices (Demo: MAST sections, SR section, timer and I/O events; Line2: FAST, SFC, LL984).
 */
class PanelCheckTreeTest {

	/**
	 * Started before the first test and stopped after the last; all three tests share it, and the
	 * third points the panel at its port.
	 */
	private static PlcStandIn plc;

	/**
	 * Like Runnable, but the body may throw checked exceptions, which onEdt rethrows on the test
	 * thread.
	 */
	interface EdtBody {
		void run() throws Exception;
	}

	@BeforeAll
	static void startPlc() throws Exception {
		// port=0 lets the system pick a free port, which the tests read back through getPort.
		plc = PlcStandIn.start("port=0", "data=stubs/plcdata");
	}

	@AfterAll
	static void stopPlc() {
		plc.stop();
	}

	@Test
	void checkUncheckAndRemoveCheckedOnASampleFile() throws Exception {
		onEdt(() -> {
			PlcProgramPanel panel = new PlcProgramPanel(false);
			panel.setPlcProgramReader(reader("Demo"), true);
			panel.resetMainComponent();
			JTree logical = tree(panel, 0);
			assertTrue(logical.getCellRenderer() instanceof CheckTreeNodeRenderer);
			assertTrue(tree(panel, 1).getCellRenderer() instanceof CheckTreeNodeRenderer);

			// With the Demo file loaded, checkAll selects all six of its programs.
			panel.checkAll();
			assertEquals(names("Level_Calc", "Pump_Ctrl", "Flow_Ctrl", "Alarm_SR", "Timer0", "Evt1"), names(panel.getSelectedPlcPrograms()));
			panel.uncheckAll();
			assertEquals(names(), names(panel.getSelectedPlcPrograms()));
			// The two presses leave three programs checked: the MAST box reaches Level_Calc,
			// Pump_Ctrl, Flow_Ctrl and Alarm_SR, and the second press clears Pump_Ctrl alone.
			space(logical, "MAST");
			space(logical, "Pump_Ctrl");
			assertEquals(names("Level_Calc", "Flow_Ctrl", "Alarm_SR"), names(panel.getSelectedPlcPrograms()));
			// setSelectedPlcPrograms adds Timer0 to the boxes already checked rather than
			// replacing them, so four names are expected.
			panel.setSelectedPlcPrograms(programs(panel.getPlcProgramContainer(), "Timer0"));
			assertEquals(names("Level_Calc", "Flow_Ctrl", "Alarm_SR", "Timer0"), names(panel.getSelectedPlcPrograms()));

			// Removing the four checked programs leaves only Pump_Ctrl and Evt1 in the container.
			panel.removeChecked();
			assertEquals(names("Pump_Ctrl", "Evt1"), names(panel.getPlcProgramContainer().getPlcPrograms()));
			// Looked up again, as the removal may put a new tree in place of the earlier
			// reference; the renderer check shows the check boxes survive it.
			logical = tree(panel, 0);
			assertTrue(logical.getCellRenderer() instanceof CheckTreeNodeRenderer);
			// programRows keeps only program nodes, so section rows are left out of the
			// comparison.
			assertEquals(names("Evt1", "Pump_Ctrl"), programRows(logical));
			// Removed programs take their checks with them, so nothing remains selected.
			assertEquals(names(), names(panel.getSelectedPlcPrograms()));
		});
	}

	@Test
	void checkAllAndUncheckAllReachEveryContainerOfTheShownTab() throws Exception {
		onEdt(() -> {
			PlcProgramPanel panel = new PlcProgramPanel(false);
			List<PlcProgramContainer> containers = new ArrayList<PlcProgramContainer>();
			// Each file's container is taken directly, so the panel holds two files at once.
			containers.add(reader("Demo").getPlcProgramContainer(null));
			containers.add(reader("Line2").getPlcProgramContainer(null));
			panel.setPlcProgramContainers(containers, true);
			panel.resetMainComponent();
			JTree logical = tree(panel, 0);
			JTree functional = tree(panel, 1);

			// checkAll spans both containers: Demo's six programs plus Line2's three.
			panel.checkAll();
			assertEquals(names("Level_Calc", "Pump_Ctrl", "Flow_Ctrl", "Alarm_SR", "Timer0", "Evt1", "Fast_Scan", "Buffer_Seq",
					"Lift_Pumps"), names(panel.getSelectedPlcPrograms()));
			panel.uncheckAll();
			// A box set by a key press, not by checkAll, must also be cleared by the next
			// uncheckAll.
			space(logical, "Fast_Scan");
			panel.uncheckAll();
			assertEquals(names(), names(panel.getSelectedPlcPrograms()));

			((JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, functional)).setSelectedIndex(1);
			// The tab switch above makes the functional tree the shown one; toggling its Pumps
			// node checks Pump_Ctrl and Flow_Ctrl, and the later uncheckAll must clear them there.
			space(functional, "Pumps");
			assertEquals(names("Pump_Ctrl", "Flow_Ctrl"), names(panel.getSelectedPlcPrograms()));
			panel.uncheckAll();
			assertEquals(names(), names(panel.getSelectedPlcPrograms()));
		});
	}

	@Test
	void withAHostTheCheckBoxesWrapTheStateIcons() throws Exception {
		// A one-element array lets the EDT lambda hand the panel back, so finally can stop it even
		// when an assertion fails.
		PlcProgramPanel[] panel = new PlcProgramPanel[1];
		try {
			onEdt(() -> {
				panel[0] = new PlcProgramPanel(false);
				// The HOST client property points the panel at the PlcStandIn port; with it set,
				// each renderer cell holds a check box and the state icon renderer.
				panel[0].putClientProperty("HOST", "localhost:" + plc.getPort());
				panel[0].setPlcProgramReader(reader("Demo"), true);
				panel[0].resetMainComponent();
				JTree logical = tree(panel[0], 0);
				expand(logical);
				int row = logical.getRowForPath(path(logical, "Level_Calc"));
				// Renders the Level_Calc row as an unselected, collapsed leaf and inspects the
				// children of the returned container: the check box first, the icon renderer
				// second.
				Container cell = (Container) logical.getCellRenderer().getTreeCellRendererComponent(logical,
						path(logical, "Level_Calc").getLastPathComponent(), false, false, true, row, false);
				assertTrue(cell.getComponent(0) instanceof ThreeStateCheckBox);
				assertTrue(cell.getComponent(1) instanceof IconTreeCellRenderer);
			});
		} finally {
			if (panel[0] != null) {
				// Runs outside onEdt, after the body has finished or failed, and only when the
				// panel was built.
				panel[0].stop();
			}
		}
	}

	/**
	 * invokeAndWait would wrap a thrown exception in InvocationTargetException; catching it inside
	 * the body and rethrowing it here keeps the original type, so assertion failures report as
	 * failures.
	 */
	private static void onEdt(EdtBody body) throws Exception {
		Exception[] failure = new Exception[1];
		Error[] error = new Error[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				body.run();
			} catch (Exception e) {
				failure[0] = e;
			} catch (Error e) {
				error[0] = e;
			}
		});
		// Errors, including AssertionError from the asserts, are rethrown first; at most one of
		// the two slots is ever set.
		if (error[0] != null) {
			throw error[0];
		}
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	/** The .plc as the viewer reads the stream it fetched over FTP. */
	private static PlcProgramReader reader(String name) throws Exception {
		// Opens the packed file straight from the FTP home on disk and passes the same relative
		// path as its name.
		return new PlcProgramReader(Files.newInputStream(plc.getFtpHome().resolve("Devices/" + name + ".plc")),
				"Devices/" + name + ".plc");
	}

	/** 0: the logical tree, 1: the functional one (tab order). */
	private static JTree tree(Container c, int index) {
		// Gathers every JTree depth-first in component order; asking for index 1 when only one
		// tree exists throws IndexOutOfBoundsException.
		List<JTree> trees = new ArrayList<JTree>();
		collect(c, trees);
		return trees.get(index);
	}

	private static void collect(Component c, List<JTree> trees) {
		// Recursion stops at a JTree, so only trees that are not inside another tree are
		// collected.
		if (c instanceof JTree) {
			trees.add((JTree) c);
		} else if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				collect(child, trees);
			}
		}
	}

	private static void expand(JTree tree) {
		// getRowCount is read again on each pass, and expanding a row adds its children below it,
		// so nodes at every depth are expanded in one loop.
		for (int i = 0; i < tree.getRowCount(); i++) {
			tree.expandRow(i);
		}
	}

	private static TreePath path(JTree tree, String name) {
		// Expands first so that a nested node has a row to match; the first row whose node text
		// equals the name wins.
		expand(tree);
		for (int i = 0; i < tree.getRowCount(); i++) {
			if (tree.getPathForRow(i).getLastPathComponent().toString().equals(name)) {
				return tree.getPathForRow(i);
			}
		}
		// A missing node fails the test with its name instead of returning a null path.
		throw new AssertionError("no node " + name);
	}

	/** The space key on the selected node, as a user toggles a box. */
	private static void space(JTree tree, String name) {
		// The toggle acts on the selection, so the node is selected first; the action is the one
		// the tree registered under space_key_press.
		tree.setSelectionPath(path(tree, name));
		tree.getActionMap().get("space_key_press").actionPerformed(new ActionEvent(tree, ActionEvent.ACTION_PERFORMED, " "));
	}

	private static Set<String> programRows(JTree tree) {
		expand(tree);
		// A TreeSet makes the result sorted and free of duplicates, so it compares equal to
		// names(...) whatever the row order.
		Set<String> names = new TreeSet<String>();
		for (int i = 0; i < tree.getRowCount(); i++) {
			Object node = tree.getPathForRow(i).getLastPathComponent();
			if (node instanceof PlcProgramTreeNode) {
				names.add(node.toString());
			}
		}
		return names;
	}

	private static Collection<PlcProgram> programs(PlcProgramContainer container, String... names) {
		List<PlcProgram> found = new ArrayList<PlcProgram>();
		// Names that are not found in the container are skipped without error.
		for (Object program : container.getPlcPrograms()) {
			if (Arrays.asList(names).contains(((PlcProgram) program).getName())) {
				found.add((PlcProgram) program);
			}
		}
		return found;
	}

	private static Set<String> names(String... names) {
		// Called with no arguments, it gives the empty set used for the nothing-checked
		// assertions.
		return new TreeSet<String>(Arrays.asList(names));
	}

	private static Set<String> names(Collection<?> programs) {
		Set<String> names = new TreeSet<String>();
		for (Object program : programs) {
			// Every element must be a PlcProgram; anything else throws ClassCastException.
			names.add(((PlcProgram) program).getName());
		}
		return names;
	}
}

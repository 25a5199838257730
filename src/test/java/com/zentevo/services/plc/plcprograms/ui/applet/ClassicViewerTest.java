package com.zentevo.services.plc.plcprograms.ui.applet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentevo.services.plc.plcprograms.PlcProgram;
import com.zentevo.services.plc.plcprograms.ui.CellTransitionView;
import com.zentevo.services.plc.plcprograms.ui.CellView;
import com.zentevo.services.plc.plcprograms.ui.panel.PlcProgramConsole;
import com.zentevo.services.plc.plcprograms.ui.panel.PlcProgramGraphicalViewer;
import com.zentevo.services.plc.plcprograms.ui.panel.PlcProgramPanel;
import com.zentevo.services.plc.plcprograms.ui.table.VariablesTable;
import com.zentevo.services.plc.plcprograms.ui.tree.PlcProgramTreeNode;
import com.zentevo.services.plc.plcprograms.utils.FileManager;
import com.zentevo.services.plc.plcprograms.utils.Messages;

import applethost.AppletHost;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import plcstandin.PlcStandIn;

/**
 * J7, J14, the missing Devices folder and files without programs, run as the README starts the viewer (the launcher
 * in the applet host) against the PLC stand-in in classic mode; the variables table of a diagram and J12 (resync) in
 * dynamic mode.
 */
class ClassicViewerTest {

	private static PlcStandIn plc;

	/** The stand-in's data: a copy of the sample, as one test changes a block. */
	@TempDir
	static Path plcData;

	@BeforeAll
	static void startPlc() throws Exception {
		plc = PlcStandIn.start("port=0", "data=" + sample(plcData, true));
	}

	@AfterAll
	static void stopPlc() {
		plc.stop();
	}

	@Test
	void sectionOptionSelectsTheProgramOfTheNamedContainerAndOutlinesTheObject() throws Exception {
		Frame frame = open(plc, "section=Buffer_Seq|S_Alarm@Line2.plc");
		try {
			PlcProgram chart = selected(frame);
			assertEquals("Buffer_Seq", chart.getName());
			assertEquals("Line2.plc", chart.getPlcProgramContainer().getName());
			CellView step = drawn("S_Alarm");
			assertTrue(step.isSelected());
			assertTrue(onEdt(() -> ((JViewport) viewer().getParent()).getViewRect().contains(step.getBounds())));
		} finally {
			frame.dispose();
		}
	}

	@Test
	void clickOnASectionTransitionOrStepOpensItsProgram() throws Exception {
		Frame frame = open(plc, "section=Buffer_Seq@Line2.plc");
		try {
			PlcProgram chart = selected(frame);
			drawn("S_Fill");
			click(transitionNamingASection());
			assertEquals("T_Full", selected(frame).getName());

			onEdt(() -> {
				PlcProgramPanel.getInstance().setSelectedPlcProgram(chart);
				return null;
			});
			click(drawn("S_Fill"));
			assertEquals("A_Fill", selected(frame).getName());
		} finally {
			frame.dispose();
		}
	}

	@Test
	void withoutDevicesFolderTheConsoleSaysSoAndNoProgramIsShown(@TempDir Path data) throws Exception {
		PlcStandIn empty = PlcStandIn.start("port=0", "data=" + data);
		Frame frame = open(empty, "showConsole=1");
		try {
			String expected = Messages.getString(FileManager.class, "unable_to_load_file_name") + "localhost:" + empty.getPort();
			String logs = "";
			for (int i = 0; i < 200 && !logs.contains(expected); i++) {
				Thread.sleep(100);
				PlcProgramConsole console = (PlcProgramConsole) PlcViewerStartTest.find(frame, PlcProgramConsole.class);
				logs = console == null ? "" : onEdt(console::getLogs);
			}
			assertTrue(logs.contains(expected), logs);
			assertNull(onEdt(() -> PlcViewerStartTest.find(frame, JTree.class)));
		} finally {
			frame.dispose();
			empty.stop();
		}
	}

	/** The .plc files hold no program: the viewer falls back to loading through the web service. */
	@Test
	void filesWithoutProgramsFallBackToTheWebServiceLoad(@TempDir Path data) throws Exception {
		Files.writeString(sample(data, false).resolve("Devices/Empty.xef"),
				"<xef_content><plcprograms></plcprograms></xef_content>");
		PlcStandIn emptyFiles = PlcStandIn.start("port=0", "data=" + data);
		Frame frame = open(emptyFiles, "section=Motors");
		try {
			assertEquals("Motors", selected(frame).getName());
		} finally {
			frame.dispose();
			emptyFiles.stop();
		}
	}

	/**
	 * J12: a block changes in the PLC; the reload runs on the event thread. The stamps are global: the viewer of an
	 * earlier test may be the one that sees the change and reloads, so every viewer's logical tree is listened to.
	 */
	@Test
	void dynamicModeReloadsOnTheEventThreadWhenABlockChanges() throws Exception {
		Frame frame = AppletHost.open(new String[] { "host=localhost:" + plc.getPort(), "dynamicMode=1",
				"section=Motors" });
		Path block = plcData.resolve("blocks/274.xml");
		String text = Files.readString(block);
		List<Boolean> onEventThread = new Vector<Boolean>();
		try {
			assertEquals("Motors", selected(frame).getName());
			onEdt(() -> {
				for (Window w : Window.getWindows()) {
					JTree tree = (JTree) PlcViewerStartTest.find(w, JTree.class);
					if (tree != null) {
						tree.addTreeSelectionListener(e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
					}
				}
				return null;
			});
			Files.writeString(block, text + "\n");
			for (int i = 0; i < 200 && onEventThread.isEmpty(); i++) {
				Thread.sleep(100);
			}
			assertEquals(true, onEventThread.get(0));
		} finally {
			// The sample's stamps again: a viewer reloads once more.
			int reloads = quiet(onEventThread);
			Files.writeString(block, text);
			for (int i = 0; i < 200 && onEventThread.size() == reloads; i++) {
				Thread.sleep(100);
			}
			quiet(onEventThread);
			frame.dispose();
		}
	}

	/** The size of the list once it has not grown for a second. */
	private static int quiet(List<?> events) throws InterruptedException {
		int size;
		do {
			size = events.size();
			Thread.sleep(1000);
		} while (size != events.size());
		return size;
	}

	/** The sample PLC content copied into data, with or without the Devices/*.xef programs files. */
	private static Path sample(Path data, boolean xef) throws Exception {
		Path sample = Path.of("stubs/plcdata");
		try (Stream<Path> files = Files.walk(sample)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Path to = data.resolve(sample.relativize(f).toString());
				if (Files.isDirectory(f)) {
					Files.createDirectories(to);
				} else if (xef || !f.toString().endsWith(".xef")) {
					Files.copy(f, to);
				}
			}
		}
		return data;
	}

	/** Level_OK does not change in the stand-in: the table has it only if it listens from the first read on. */
	@Test
	void dynamicModeVariablesTableOfADiagramHoldsTheValueReadWhenItOpened() throws Exception {
		Frame frame = AppletHost.open(new String[] { "host=localhost:" + plc.getPort(), "dynamicMode=1", "showVariables=1",
				"section=Motors" });
		try {
			assertEquals("Motors", selected(frame).getName());
			Object value = null;
			for (int i = 0; i < 100 && !"true".equals(value); i++) {
				Thread.sleep(100);
				value = onEdt(() -> tableValue("Level_OK"));
			}
			assertEquals("true", value);
		} finally {
			frame.dispose();
			for (Window w : Window.getWindows()) {
				if (PlcViewerStartTest.find(w, VariablesTable.class) != null) {
					w.dispose();
				}
			}
		}
	}

	/** The Value column of the variables table's row of the name, null while there is no such row. */
	private static Object tableValue(String name) {
		for (Window w : Window.getWindows()) {
			VariablesTable table = (VariablesTable) PlcViewerStartTest.find(w, VariablesTable.class);
			for (int row = 0; table != null && row < table.getModel().getRowCount(); row++) {
				if (name.equals(table.getModel().getValueAt(row, 0))) {
					return table.getModel().getValueAt(row, 5);
				}
			}
		}
		return null;
	}

	private static Frame open(PlcStandIn on, String option) throws Exception {
		return AppletHost.open(new String[] { "host=localhost:" + on.getPort(), "dynamicMode=0", option });
	}

	private static <T> T onEdt(Callable<T> body) throws Exception {
		Object[] result = new Object[1];
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = body.call();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	private static PlcProgramGraphicalViewer viewer() {
		return (PlcProgramGraphicalViewer) PlcProgramPanel.getInstance().getPanelViewer();
	}

	/** The program of the logical tree's selected node, once the viewer has loaded and selected one. */
	private static PlcProgram selected(Frame frame) throws Exception {
		for (int i = 0; i < 200; i++) {
			PlcProgram program = onEdt(() -> {
				JTree tree = (JTree) PlcViewerStartTest.find(frame, JTree.class);
				TreePath path = tree == null ? null : tree.getSelectionPath();
				return path == null || !(path.getLastPathComponent() instanceof PlcProgramTreeNode) ? null
						: ((PlcProgramTreeNode) path.getLastPathComponent()).getPlcProgram();
			});
			if (program != null) {
				return program;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no program selected");
	}

	/** The named cell of the shown diagram, once it is drawn. */
	private static CellView drawn(String name) throws Exception {
		for (int i = 0; i < 200; i++) {
			CellView cell = onEdt(() -> viewer() == null ? null : viewer().getGraphicalObject(name));
			if (cell != null && cell.getWidth() > 0) {
				return cell;
			}
			Thread.sleep(100);
		}
		throw new AssertionError(name + " not drawn");
	}

	/** The chart's transition whose condition is a section, as the pointer finds it on the drawn chart. */
	private static CellView transitionNamingASection() throws Exception {
		return onEdt(() -> {
			PlcProgramGraphicalViewer viewer = viewer();
			for (int y = 0; y < viewer.getHeight(); y += 2) {
				for (int x = 0; x < viewer.getWidth(); x += 2) {
					CellView cell = viewer.getGraphicalObject(new Point(x, y));
					if (cell instanceof CellTransitionView && ((CellTransitionView) cell).isSection()) {
						return cell;
					}
				}
			}
			throw new AssertionError("no section transition drawn");
		});
	}

	/** The pointer moved onto the cell's centre, then a left click there. */
	private static void click(CellView cell) throws Exception {
		onEdt(() -> {
			PlcProgramGraphicalViewer viewer = viewer();
			Rectangle r = cell.getBounds();
			int x = r.x + r.width / 2;
			int y = r.y + r.height / 2;
			long now = System.currentTimeMillis();
			viewer.dispatchEvent(new MouseEvent(viewer, MouseEvent.MOUSE_MOVED, now, 0, x, y, 0, false));
			viewer.dispatchEvent(new MouseEvent(viewer, MouseEvent.MOUSE_CLICKED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
			return null;
		});
	}
}

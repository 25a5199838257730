package com.zentevo.services.plc.plcprograms.comm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentevo.services.plc.plcprograms.CellModel;
import com.zentevo.services.plc.plcprograms.PlcProgram;
import com.zentevo.services.plc.plcprograms.PlcProgramContainer;
import com.zentevo.services.plc.plcprograms.builder.SamplePlc;
import com.zentevo.services.plc.plcprograms.parser.LDSourceParser;
import com.zentevo.services.plc.plcprograms.ui.PlcProgramTooltipMgr;
import com.zentevo.services.plc.plcprograms.ui.RectangleComparable;
import com.zentevo.services.plc.plcprograms.ui.applet.PlcViewerAppletLauncher;
import com.zentevo.services.plc.plcprograms.ui.panel.PlcProgramGraphicalViewer;
import com.zentevo.services.plc.plcprograms.ui.panel.PlcProgramPanel;
import com.zentevo.services.plc.plcprograms.ui.tree.IconTreeCellRenderer;
import com.zentevo.services.plc.plcprograms.ui.tree.PlcProgramTreeNode;
import com.zentevo.services.plc.plcprograms.variables.DirectItem;
import com.zentevo.services.plc.plcprograms.variables.IVariable;
import com.zentevo.services.plc.plcprograms.variables.Variable;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import plcstandin.PlcStandIn;

/**
 * J10-J12: live values, the signature check and the application stamps, from the PLC stand-in on a free port,
 * through MonitorListenerManager as the viewers and the panel drive it (classic mode unless said otherwise).
 */
class LiveValuesTest
{
	private static final String SIGNATURE = "Demo:01/0000/0001/0002/0003";
	/** The signature of a program file older than the PLC's application. */
	private static final String OLD_SIGNATURE = "Demo:01/0000/0001/0002/0002";

	@TempDir
	Path data;

	private PlcStandIn plc;
	private String host;
	private final Map<String, String> seen = new ConcurrentHashMap<String, String>();
	private final MonitorListener listener = new MonitorListener()
	{
		public void monitoredVariableChanged(String varName, String value)
		{
			seen.put(varName, value);
		}

		public void fireInitNamespaceOk()
		{
		}
	};
	private final ResynchMonitorListener resynch = new ResynchMonitorListener()
	{
		public void needToResynchronize()
		{
		}

		public void ResetToResynchronize()
		{
		}
	};

	@BeforeEach
	void startPlc() throws Exception
	{
		values("Speed = 42");
		Files.createDirectories(data.resolve("Devices"));
		Files.copy(Paths.get("stubs/plcdata/Devices/Demo.xef"), data.resolve("Devices/Demo.xef"));
		Files.createDirectories(data.resolve("blocks"));
		Files.writeString(data.resolve("blocks/53.xml"), "<Program><MAST/></Program>");
		plc = PlcStandIn.start("port=0", "data=" + data, "signature=" + SIGNATURE);
		host = "localhost:" + plc.getPort();
		forceClassicMode();
	}

	@AfterEach
	void stopPlc()
	{
		MonitorListenerManager.unRegister(host);
		if (plc != null)
		{
			plc.stop();
		}
		PlcProgramPanel.signatureIgnored = false;
	}

	@Test
	void aValueWrittenInThePlcReachesTheCellModel() throws Exception
	{
		values("Ack_PB = 1", "%M12 = 0");
		PlcProgramContainer demo = SamplePlc.read(Files.readString(plc.getFtpHome().resolve("Devices/Demo.plc")), "Demo.plc");
		CellModel model = LDSourceParser.parse(SamplePlc.program(demo, "Pump_Ctrl"), demo.getSignature(), demo.getPlcPrefix(),
				demo.getFunctionBlocks(), 0);
		// the LD viewer of Pump_Ctrl, registered as it registers itself (all its names visible)
		PlcProgramGraphicalViewer viewer = new PlcProgramGraphicalViewer(new JScrollPane());
		viewer.init((int) model.getMaxCol(), (int) model.getMaxRow(), 0, listener);
		viewer.setAllCells(model);
		assertEquals(SIGNATURE, MonitorListenerManager.addToNamespaceAndRegister(host, model.getSignature(), model.getPlcPrefix(),
				model.getVariables(), model.getItems(), viewer, viewer, false));

		Variable ackPb = model.getVariable("Ack_PB");
		Variable dryAlarm = model.getVariable("Dry_Alarm");
		expect("true", () -> model.getRTValue(ackPb));
		expect("false", () -> model.getRTValue(dryAlarm));

		values("Ack_PB = 0", "%M12 = 1");
		expect("false", () -> model.getRTValue(ackPb));
		expect("true", () -> model.getRTValue(dryAlarm));
	}

	@Test
	void aVariableThePlcLacksShowsNotAvailable() throws InterruptedException
	{
		register(SIGNATURE, "plc.Demo", unlocated("Missing"));
		expect("N/A", () -> seen.get("plc.Demo.Missing"));
	}

	/** Two local containers: the tree variables are registered under each one's prefix in turn. */
	@Test
	void aVariableIsMonitoredUnderTheLastContainersPrefix() throws InterruptedException
	{
		IVariable speed = unlocated("Speed");
		register(SIGNATURE, "plc.Demo", speed);
		register(SIGNATURE, "plc.Line2", speed);
		expect("42", () -> seen.get("plc.Line2.Speed"));
	}

	@Test
	void aSignatureMismatchLeavesTheUnlocatedVariablesUnmonitored() throws Exception
	{
		values("Speed = 42", "%MW10 = 7");
		assertNull(register(OLD_SIGNATURE, "plc.Demo", unlocated("Speed")));
		// the located item is read, the unlocated variable is not even registered
		expect("7", () -> seen.get("%MW10"));
		assertFalse(seen.containsKey("plc.Demo.Speed"), seen.toString());
	}

	@Test
	void signatureIgnoredMonitorsThemAnyway() throws InterruptedException
	{
		PlcProgramPanel.signatureIgnored = true;
		assertEquals(OLD_SIGNATURE, register(OLD_SIGNATURE, "plc.Demo", unlocated("Speed")));
		expect("42", () -> seen.get("plc.Demo.Speed"));
	}

	@Test
	void theStampsChangeWhenABlockChanges() throws Exception
	{
		PlcProgramPanel[] panel = new PlcProgramPanel[1];
		SwingUtilities.invokeAndWait(() -> panel[0] = new PlcProgramPanel(false));
		panel[0].setClassicMode(false);
		WebService.setHost(host);
		// the launcher stays in classic mode, so that no other panel's paint thread checks the stamps meanwhile
		Boolean forced = PlcViewerAppletLauncher.DYNAMIC_MODE_FORCED;
		PlcViewerAppletLauncher.DYNAMIC_MODE_FORCED = Boolean.FALSE;
		try
		{
			// the first call records the stamps (another test may have recorded the same ones)
			MonitorListenerManager.hasSignatureChanged(host);
			assertFalse(MonitorListenerManager.hasSignatureChanged(host));
			Files.writeString(data.resolve("blocks/53.xml"), "<Program><MAST/><FAST/></Program>");
			assertTrue(MonitorListenerManager.hasSignatureChanged(host));
		}
		finally
		{
			PlcViewerAppletLauncher.DYNAMIC_MODE_FORCED = forced;
			panel[0].setClassicMode(true);
			forceClassicMode();
		}
	}

	@Test
	void thePlcGoingAwayShowsNotAvailable() throws InterruptedException
	{
		register(SIGNATURE, "plc.Demo", unlocated("Speed"));
		expect("42", () -> seen.get("plc.Demo.Speed"));
		plc.stop();
		plc = null;
		expect("N/A", () -> seen.get("plc.Demo.Speed"));
	}

	/** A name ending in "ms" is a variable like any other: only a number before "ms" is a time literal. */
	@Test
	void aVariableEndingInMsIsMonitored() throws Exception
	{
		values("Pump_Alarms = 5");
		register(SIGNATURE, "plc.Demo", unlocated("Pump_Alarms"));
		expect("5", () -> seen.get("plc.Demo.Pump_Alarms"));
	}

	/** Variables sort by full name; items with the same address are one key. */
	@Test
	void variablesSortByNameAndItemsHashByAddress()
	{
		List<Variable> vars = new ArrayList<Variable>(List.of(unlocated("Alpha"), unlocated("Beta")));
		Collections.sort(vars);
		assertEquals("Alpha", vars.get(0).getName());
		assertEquals(1, new HashSet<DirectItem>(List.of(new DirectItem("%MW10", "INT", false), new DirectItem("%MW10", "INT", false))).size());
	}

	@Test
	void aResynchResetsTheTreeVariables()
	{
		Variable tree = unlocated("Tree_Only");
		Variable.addTreeVariable(tree);
		try
		{
			Variable.resetInit();
			assertFalse(tree.isDatadictInit());
		}
		finally
		{
			Variable.getTreeVariables().remove(tree);
		}
	}

	/** The PLC answers a symbol in its own case first, one not asked for: the next one is still taken. */
	@Test
	void anAnswerForANameNotAskedForLeavesTheOthersUpdated() throws Exception
	{
		HttpServer ws = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		ws.createContext("/", exchange -> {
			byte[] body = "true\tLEVEL\t1\t20\t4\t\ntrue\tSpeed\t1\t22\t4\t\n".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		ws.start();
		try
		{
			WebService.setHost("localhost:" + ws.getAddress().getPort());
			List<IVariable> vars = List.of(Variable.getNewVariable(null, "Level", "INT"), Variable.getNewVariable(null, "Speed", "INT"));
			assertEquals(1, new DataUmasDictionary().refreshVariableInfo(vars, false));
		}
		finally
		{
			ws.stop(0);
		}
	}

	/** A "registered" event without a value publishes the last number again, raw too, or N/A before any value. */
	@Test
	void aRegisteredEventWithoutValueKeepsTheLastValue()
	{
		MonitorManager mgr = new MonitorManager("INT", "%MW10", listener, resynch, null);
		mgr.unregister();
		mgr.propertyChange(new PropertyChangeEvent(this, "value", null, 42));
		mgr.propertyChange(new PropertyChangeEvent(this, "registered", 42, null));
		assertEquals("42", seen.get("%MW10_raw"));
		MonitorManager bool = new MonitorManager("BOOL", "%M10", listener, resynch, null);
		bool.unregister();
		bool.propertyChange(new PropertyChangeEvent(this, "registered", null, null));
		assertEquals("N/A", seen.get("%M10"));
	}

	/** A pinned inspect window that a new value reached, dragged away: the hover tooltip of its name stays in place. */
	@Test
	void draggingAnInspectWindowLeavesTheTooltipOfItsName()
	{
		JPanel viewer = new JPanel();
		viewer.setSize(400, 400);
		PlcProgramTooltipMgr tips = new PlcProgramTooltipMgr(viewer);
		tips.addTextPosition("Speed", new RectangleComparable(10, 10, 40, 10), "42");
		tips.mouseMoved(mouse(viewer, MouseEvent.MOUSE_MOVED, 20, 15));
		tips.mousePressed(mouse(viewer, MouseEvent.MOUSE_PRESSED, 20, 15));
		tips.mouseClicked(mouse(viewer, MouseEvent.MOUSE_CLICKED, 20, 15));
		tips.mouseReleased(mouse(viewer, MouseEvent.MOUSE_RELEASED, 20, 15));
		tips.addTextPosition("Speed", new RectangleComparable(10, 10, 40, 10), "43");
		// the window sits 12 px below the tooltip
		tips.mousePressed(mouse(viewer, MouseEvent.MOUSE_PRESSED, 25, 30));
		tips.mouseDragged(mouse(viewer, MouseEvent.MOUSE_DRAGGED, 25, 30));
		tips.mouseDragged(mouse(viewer, MouseEvent.MOUSE_DRAGGED, 225, 230));
		tips.mouseReleased(mouse(viewer, MouseEvent.MOUSE_RELEASED, 225, 230));
		tips.mouseMoved(mouse(viewer, MouseEvent.MOUSE_MOVED, 20, 15));
		BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		tips.paintTooltips(image.createGraphics());
		assertTrue(has(image, 20, 25, 40, 40, new Color(255, 255, 168)));
	}

	/** The tree's state boxes: a node without a program, drawn after a program's node, has none. */
	@Test
	void aTreeNodeWithoutProgramShowsNoStateBox() throws Exception
	{
		PlcProgram program = SamplePlc.program(SamplePlc.read("Demo"), "Pump_Ctrl");
		IconTreeCellRenderer renderer = new IconTreeCellRenderer(new DefaultTreeCellRenderer());
		JTree tree = new JTree();
		renderer.getTreeCellRendererComponent(tree, new PlcProgramTreeNode(program), false, false, true, 0, false);
		JLabel label = (JLabel) renderer.getTreeCellRendererComponent(tree, new PlcProgramTreeNode(null, "None"), false, false,
				true, 1, false);
		BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		label.getIcon().paintIcon(label, image.createGraphics(), 0, 0);
		assertFalse(has(image, 0, 0, 40, 40, program.getStateColor()));
	}

	private static MouseEvent mouse(JPanel on, int id, int x, int y)
	{
		return new MouseEvent(on, id, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1);
	}

	/** Whether the w x h area at (x, y) of the image holds the colour. */
	private static boolean has(BufferedImage image, int x, int y, int w, int h, Color color)
	{
		for (int i = x; i < x + w; i++)
		{
			for (int j = y; j < y + h; j++)
			{
				if (image.getRGB(i, j) == color.getRGB())
				{
					return true;
				}
			}
		}
		return false;
	}

	/** Rewrites the stand-in's memory. */
	private void values(String... lines) throws Exception
	{
		Files.write(data.resolve("values.txt"), List.of(lines));
	}

	/** An unlocated INT of the program file. */
	private static Variable unlocated(String name)
	{
		return Variable.getNewControls(name, "UNLOCATED", 1, 0, 4, (short) 0, (short) 2, (short) 0, false, false);
	}

	/** A program's registration with its file's signature; returns what the manager returns. */
	private String register(String signature, String prefix, IVariable var)
	{
		Collection<DirectItem> items = Collections.singletonList(new DirectItem("%MW10", "INT", false));
		return MonitorListenerManager.addToNamespaceAndRegister(host, signature, prefix, Collections.singletonList(var), items,
				listener, resynch, false);
	}

	private static void forceClassicMode()
	{
		Boolean forced = PlcViewerAppletLauncher.DYNAMIC_MODE_FORCED;
		PlcViewerAppletLauncher.DYNAMIC_MODE_FORCED = Boolean.FALSE;
		PlcViewerAppletLauncher.setDynamicMode();
		PlcViewerAppletLauncher.DYNAMIC_MODE_FORCED = forced;
	}

	/** Waits up to 10 s for the expected value. */
	private static void expect(String expected, Supplier<String> value) throws InterruptedException
	{
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
		String v = value.get();
		while (!expected.equals(v) && System.nanoTime() < end)
		{
			Thread.sleep(50);
			v = value.get();
		}
		assertEquals(expected, v);
	}
}

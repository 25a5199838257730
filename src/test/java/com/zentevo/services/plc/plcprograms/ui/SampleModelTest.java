package com.zentevo.services.plc.plcprograms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentevo.services.plc.plcprograms.Cell;
import com.zentevo.services.plc.plcprograms.CellModel;
import com.zentevo.services.plc.plcprograms.FunctionBlockInstance;
import com.zentevo.services.plc.plcprograms.Link;
import com.zentevo.services.plc.plcprograms.PlcProgram;
import com.zentevo.services.plc.plcprograms.PlcProgramContainer;
import com.zentevo.services.plc.plcprograms.builder.SamplePlc;
import com.zentevo.services.plc.plcprograms.parser.ChartSourceParser;
import com.zentevo.services.plc.plcprograms.parser.FBDSourceParser;
import com.zentevo.services.plc.plcprograms.parser.LDSourceParser;
import com.zentevo.services.plc.plcprograms.parser.LL984ProgramParser;
import com.zentevo.services.plc.plcprograms.parser.LL984SourceParser;
import com.zentevo.services.plc.plcprograms.parser.ProgramSourceParser;
import com.zentevo.services.plc.plcprograms.parser.SFCProgramParser;
import com.zentevo.services.plc.plcprograms.ui.panel.PlcProgramGraphicalViewer;
import com.zentevo.services.plc.plcprograms.variables.DirectItem;
import com.zentevo.services.plc.plcprograms.variables.IVariable;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * J4-J8: what the viewer builds from each program of the PLC stand-in's classic-mode sample, through the parsers
 * PlcProgramViewerFactory and the tree model call (same arguments: signature, prefix, FB types, code mode); J15.
 */
class SampleModelTest {

	private static PlcProgramContainer demo;
	private static PlcProgramContainer line2;

	@BeforeAll
	static void readTheSample() throws Exception {
		demo = SamplePlc.read("Demo");
		line2 = SamplePlc.read("Line2");
	}

	private static PlcProgram program(PlcProgramContainer c, String name) {
		PlcProgram p = SamplePlc.program(c, name);
		assertNotNull(p, name);
		return p;
	}

	private static Collection<String> items(PlcProgram p) {
		Collection<String> result = new TreeSet<String>();
		for (DirectItem item : p.getItemList()) {
			result.add(item.getAddress());
		}
		return result;
	}

	private static List<String> pins(Map<Integer, IVariable> pins) {
		List<String> result = new ArrayList<String>();
		for (Map.Entry<Integer, IVariable> e : pins.entrySet()) {
			IVariable v = e.getValue();
			result.add(e.getKey() + ":" + v.getDisplayName() + (v.getParamName() == null ? "" : "=" + v.getParamName()));
		}
		return result;
	}

	private static String cell(CellModel m, double col, double row) {
		Cell c = m.getCell(col, row);
		return c == null ? null : c.getName() + (c.getProperty("VariableName") == null ? "" : " " + c.getProperty("VariableName"));
	}

	@Test
	void stAndIlScripts() {
		PlcProgram st = program(demo, "Level_Calc");
		String script = ProgramSourceParser.getScript(st);
		assertTrue(script.startsWith("(* Level_Calc: scale"), script);
		assertTrue(script.contains("High_Level := Tank_Level >= 90;"), script);
		assertEquals(6, st.getVariables().size());
		assertTrue(items(st).contains("%MW20"));

		PlcProgram il = program(demo, "Alarm_SR");
		assertTrue(ProgramSourceParser.getScript(il).contains("S     Alarm_Horn\nLD    Ack_PB\nR     Alarm_Horn"));

		// direct addresses of the I/O areas are items too
		PlcProgram evt = program(demo, "Evt1");
		ProgramSourceParser.getScript(evt);
		assertEquals("[%Q1]", items(evt).toString());

		// the words between two comments of a line stay words of the script; an empty parent source adds no
		// variables
		PlcProgram two = new PlcProgram(demo, 0, "Two", "section", "MAST", "ST", (byte) 0,
				"<?xml version=\"1.0\"?><STSource>x := a * b; (* one *) y := c; (* two *)</STSource>", "");
		assertEquals("[x, :=, a, b, y, :=, c]", Arrays.toString(two.getStringForVariableName()));
		assertEquals("x := a * b; (* one *) y := c; (* two *)", ProgramSourceParser.getScript(two));
	}

	@Test
	void ladderModel() {
		PlcProgram ld = program(demo, "Pump_Ctrl");
		CellModel m = LDSourceParser.parse(ld, demo.getSignature(), demo.getPlcPrefix(), demo.getFunctionBlocks(), 0);
		assertEquals(11, (int) m.getMaxCol());
		// seal-in: the start contact carries the vertical link down to the contact below it
		assertTrue(m.getCell(0, 0).hasVLink());
		assertEquals("contact Start_PB", cell(m, 0, 0));
		assertEquals("contact Pump_Run", cell(m, 0, 1));
		assertEquals("HLink", cell(m, 3, 0));
		assertEquals(7, m.getCell(3, 0).getWidthCol());
		assertEquals("coil Pump_Run", cell(m, 10, 0));
		// the timer block spans 3 columns and 3 rows, the rung runs on its first pin row
		Cell ton = m.getCell(4, 3);
		assertEquals(3, ton.getWidthCol());
		assertEquals(3, ton.getHeightCol());
		FunctionBlockInstance fbi = ton.getFunctionBlockInstance();
		assertEquals("Dry_Timer", fbi.getInstanceName());
		assertEquals("[0:IN, 1:PT=t#5s]", pins(fbi.getInputs()).toString());
		assertEquals("[0:Q, 1:ET=Dry_Time]", pins(fbi.getOutputs()).toString());
		assertEquals("compareBlock", cell(m, 1, 4));
		assertEquals("Flow_Rate<2", m.getCell(1, 4).getProperty("expression"));
		assertEquals("setCoil", m.getCell(10, 4).getProperty("typeCoil"));
		assertEquals("resetCoil", m.getCell(10, 7).getProperty("typeCoil"));
		assertEquals(1, m.getTextBoxes().size());
		// nothing right below the empty cell, and the compare block that covers its column has no vertical link
		assertNull(m.getCell(2, 3).getSouthCell());
	}

	@Test
	void bitValueThatChangesBackDuringATransaction() {
		CellModel m = LDSourceParser.parse(program(demo, "Pump_Ctrl"), demo.getSignature(), demo.getPlcPrefix(),
				demo.getFunctionBlocks(), 0);
		m.monitoredVariableChanged("Start_PB", "false", true);
		m.startTransaction();
		m.monitoredVariableChanged("Start_PB", "true", true);
		m.monitoredVariableChanged("Start_PB", "false", true);
		m.endTransaction();
		assertEquals("0", m.getRTValue("Start_PB"));
	}

	@Test
	void fbdModel() {
		PlcProgram fbd = program(demo, "Flow_Ctrl");
		CellModel m = FBDSourceParser.parse(fbd, demo.getSignature(), demo.getPlcPrefix(), demo.getFunctionBlocks(), 1);
		assertEquals(2, m.getAll().size());
		// an instance of the file's DFB type: pins at the type's positions
		FunctionBlockInstance pump = m.getCell(24, 4).getFunctionBlockInstance();
		assertEquals("PUMP_CTRL", m.getCell(24, 4).getProperty("typeName"));
		assertEquals("[0:EN, 1:Start=Pump_Cmd, 2:Stop=E_Stop, 3:Level]", pins(pump.getInputs()).toString());
		assertEquals("[0:ENO, 1:Run=Pump_Run, 2:Alarm=Level_Alarm]", pins(pump.getOutputs()).toString());
		// an elementary block of no known type: pins in document order
		FunctionBlockInstance limit = m.getCell(4, 4).getFunctionBlockInstance();
		assertEquals("[0:MN=0, 1:IN=Tank_Level, 2:MX=100]", pins(limit.getInputs()).toString());
		assertEquals(1, m.getLinks().size());
		Link link = m.getLinks().iterator().next();
		assertEquals("FBI_1_1.OUT", link.getSourceVariableName());
		assertEquals("Pump1.Level", link.getDestVariableName());
		assertEquals(4, link.getLinkPoints().size());
		// the instance's pins are its own variables
		assertEquals("Pump1.EN", pump.getInputs().get(0).getName());
		// a new path replaces the old one
		link.setCode("<linkFB><linkSource parentObjectName=\"Pump1\" pinName=\"Run\"><objPosition posX=\"34\" posY=\"7\"/>"
				+ "</linkSource><linkDestination parentObjectName=\"\"><objPosition posX=\"40\" posY=\"7\"/></linkDestination></linkFB>");
		assertEquals(2, link.getLinkPoints().size());
		assertEquals("[Pump1.Run]", link.getUsedVariableNames().toString());
	}

	@Test
	void sfcChartActionsAndTransitions() {
		PlcProgram sfc = program(line2, "Buffer_Seq");
		SFCProgramParser parser = new SFCProgramParser(sfc, line2);
		assertEquals(2, parser.getActionsNode().size());
		List<String> subPrograms = new ArrayList<String>();
		for (PlcProgram p : sfc.getActionsPlcPrograms()) {
			subPrograms.add(p.getName() + "/" + p.getSourceType());
		}
		for (PlcProgram p : sfc.getTransitionsPlcPrograms()) {
			subPrograms.add(p.getName() + "/" + p.getSourceType());
		}
		assertEquals("[A_Fill/ST, A_Drain/IL, T_Full/ST]", subPrograms.toString());
		assertTrue(ProgramSourceParser.getScript(sfc.getTransitionsPlcPrograms().iterator().next()).contains("Buf_Level >= 90"));

		PlcProgram chart = parser.getChartProgram();
		CellModel m = ChartSourceParser.parse(chart, line2.getSignature(), line2.getPlcPrefix(), line2.getFunctionBlocks(), 2);
		assertEquals(9, m.getAll().size());
		assertEquals("initialStep", m.getCell(0, 1).getProperty("stepType"));
		assertEquals("3", m.getCell(0, 3).getProperty("posY"));
		assertEquals("Start_Req", m.getCell(0, 2).getProperty("variableName"));
		// the transition and the step action that name a section: a click opens the chart's program of that name
		assertEquals("T_Full", m.getCell(0, 4).getProperty("sectionName"));
		assertEquals("T_Full", chart.getTransitionsPlcPrograms().iterator().next().getName());
		assertEquals("A_Fill", m.getCell(0, 3).getProperty("sectionName"));
		assertEquals("A_Fill", chart.getActionsPlcPrograms().iterator().next().getName());
		// the alternative branch under S_Fill leads the second transition back to it
		assertEquals(2, m.getBranchAndJoins().size());
		assertEquals("S_Fill", m.getCell(1, 4).getTransitionPreviousCell().getProperty("stepName"));
		Link loop = m.getLinks().iterator().next();
		assertEquals("step", loop.getDestCellName());
		assertEquals(4, loop.getLinkPoints().size());
	}

	@Test
	void ll984Networks() {
		PlcProgram ll984 = program(line2, "Lift_Pumps");
		LL984ProgramParser parser = new LL984ProgramParser(ll984, line2);
		assertEquals("[Lift_Pump_1, Run_Hours]", parser.getNetworksLL984NodeNames().toString());
		List<CellModel> models = new ArrayList<CellModel>();
		List<PlcProgram> networks = new ArrayList<PlcProgram>();
		for (Object o : parser.getNetworksLL984Node()) {
			PlcProgram network = (PlcProgram) o;
			networks.add(network);
			models.add(LL984SourceParser.parse(network, line2.getSignature(), line2.getPlcPrefix(), line2.getFunctionBlocks(), 3));
		}
		assertEquals("Lift_Pump_1", networks.get(0).getName());
		CellModel pump = models.get(0);
		assertTrue(pump.getCell(0, 0).hasVLink());
		assertEquals("contact %I101", cell(pump, 0, 0));
		assertEquals("contact %Q101", cell(pump, 0, 1));
		assertEquals("coilLL984 %Q101", cell(pump, 10, 0));
		assertEquals("[%I101, %I102, %Q101]", items(networks.get(0)).toString());

		CellModel hours = models.get(1);
		assertEquals("[0:VALUE1=%MW202, 1:VALUE2=#1]", pins(hours.getCell(2, 0).getFunctionBlockInstance().getInputs()).toString());
		assertEquals("%MW203 := %MW202 / 3600", hours.getCell(1, 3).getTextContent());
		// the coil after an equation block goes to the coil column
		assertEquals("coilLL984 %M202", cell(hours, 10, 3));
	}

	/** The view of the cell at (col, row), as the graphical viewer makes it. */
	private static CellView view(CellModel m, double col, double row) {
		return CellViewFactory.newCellView(m.getCell(col, row), m.getFunctionBlocks());
	}

	/** What the view paints in cells of w x h pixels, on white with the given colour. */
	private static BufferedImage paint(CellView view, int w, int h, Color color) {
		BufferedImage image = new BufferedImage(12 * w + 200, 12 * h + 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(color);
		view.setSize(w, h);
		view.paint(g);
		g.dispose();
		return image;
	}

	private static boolean same(BufferedImage a, BufferedImage b) {
		for (int y = 0; y < a.getHeight(); y++) {
			for (int x = 0; x < a.getWidth(); x++) {
				if (a.getRGB(x, y) != b.getRGB(x, y)) {
					return false;
				}
			}
		}
		return true;
	}

	/** The program with its XML source changed, as the file's reader would make it. */
	private static PlcProgram edited(PlcProgramContainer c, PlcProgram p, String from, String to) {
		return new PlcProgram(c, 99, p.getName(), "section", "MAST", p.getSourceType(), p.getCompressionType(),
				p.getXmlCode().replace(from, to), p.getParentSourceCode());
	}

	/** A step and a transition painted narrow, then wide once the step is inactive, paint as new views do. */
	@Test
	void sfcStepAndTransitionRepaintFromTheirNamesAndValues() {
		PlcProgram chart = new SFCProgramParser(program(line2, "Buffer_Seq"), line2).getChartProgram();
		CellModel m = ChartSourceParser.parse(chart, line2.getSignature(), line2.getPlcPrefix(), line2.getFunctionBlocks(), 2);
		CellView.setMonitored(true);
		try {
			m.monitoredVariableChanged("Fill_Timeout", "1");
			m.monitoredVariableChanged("S_Fill.x", "1");
			m.monitoredVariableChanged("S_Fill.t", "t#12s400ms");
			CellView step = view(m, 0, 3);
			CellView transition = view(m, 1, 4);
			paint(step, 2, 100, Color.BLACK);
			paint(transition, 2, 100, Color.BLACK);
			m.monitoredVariableChanged("S_Fill.x", "0");
			assertTrue(same(paint(view(m, 0, 3), 100, 100, Color.BLACK), paint(step, 100, 100, Color.BLACK)));
			assertTrue(same(paint(view(m, 1, 4), 100, 100, Color.BLACK), paint(transition, 100, 100, Color.BLACK)));
		} finally {
			CellView.setMonitored(false);
		}
	}

	/** LL984: a block one column wide of a two-letter type, and a link with a vertical segment. */
	@Test
	void ll984ShortTypeBlockAndVerticalLink() {
		PlcProgram network = (PlcProgram) new LL984ProgramParser(program(line2, "Lift_Pumps"), line2)
				.getNetworksLL984Node().iterator().next();
		PlcProgram edited = edited(line2, network, "</networkLL984>", "<typeLineLL984>"
				+ "<contact typeContact=\"openContact\" contactVariableName=\"%M201\"/>"
				+ "<FFBBlock typeName=\"OR\" instanceName=\"OR_1\" nbCells=\"1\" height=\"3\"><descriptionFFB>"
				+ "<inputVariable formalParameter=\"IN1\" effectiveParameter=\"%M300\"/>"
				+ "<outputVariable formalParameter=\"OUT\" effectiveParameter=\"%M302\"/></descriptionFFB></FFBBlock>"
				+ "</typeLineLL984><linkFB><linkSource><objPosition posX=\"2\" posY=\"2\"/></linkSource>"
				+ "<gridObjPosition posX=\"4\" posY=\"3\"/><gridObjPosition posX=\"4\" posY=\"5\"/>"
				+ "<linkDestination><objPosition posX=\"5\" posY=\"5\"/></linkDestination></linkFB></networkLL984>");
		CellModel m = LL984SourceParser.parse(edited, line2.getSignature(), line2.getPlcPrefix(), line2.getFunctionBlocks(), 3);
		assertEquals("OR", m.getCell(1, 2).getProperty("typeName"));
		CellView.setMonitored(true);
		try {
			paint(view(m, 1, 2), 60, 40, Color.BLACK);
		} finally {
			CellView.setMonitored(false);
		}
		// painted whole, and the status of its pins is set on the column after it too
		assertNotNull(m.getCellStatus(3, 3));

		// the segment from (4, 3) down to (4, 5) is drawn
		CellView link = CellViewFactory.newCellView(m.getLinks().iterator().next());
		BufferedImage image = paint(link, 60, 40, Color.BLACK);
		((CellLinkFBView) link).paintVertical(image.createGraphics());
		Point2D middle = link.getAbsoluteLocation(new Point2D.Double(4, 4));
		assertNotEquals(Color.WHITE.getRGB(), image.getRGB((int) middle.getX(), (int) middle.getY()));
	}

	/** The text of a compare block and of a set coil leaves the graphics on their font. */
	@Test
	void ladderTextGivesTheGraphicsTheirFontBack() {
		PlcProgram ld = program(demo, "Pump_Ctrl");
		CellModel m = LDSourceParser.parse(ld, demo.getSignature(), demo.getPlcPrefix(), demo.getFunctionBlocks(), 0);
		for (double col : new double[] { 1, 10 }) {
			Graphics2D g = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB).createGraphics();
			Font font = g.getFont();
			CellView v = view(m, col, 4);
			v.setSize(60, 40);
			v.paint(g);
			assertEquals(font, g.getFont(), m.getCell(col, 4).getName());
		}
	}

	/** A label painted again paints with the colour it is given, not the one of its last paint. */
	@Test
	void fbdLabelRepaintsWithTheGivenColour() {
		PlcProgram fbd = edited(demo, program(demo, "Flow_Ctrl"), "</networkFBD>",
				"<labelObject label=\"Restart\"><objPosition posX=\"4\" posY=\"13\"/></labelObject></networkFBD>");
		CellModel m = FBDSourceParser.parse(fbd, demo.getSignature(), demo.getPlcPrefix(), demo.getFunctionBlocks(), 1);
		CellView label = view(m, 4, 13);
		paint(label, 10, 10, Color.BLUE);
		assertTrue(same(paint(view(m, 4, 13), 10, 10, Color.RED), paint(label, 10, 10, Color.RED)));
	}

	/** J15: a ladder wider than 11 columns, zoomed out, gets smaller. */
	@Test
	void zoomOutShrinksAWideLadder() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			PlcProgramGraphicalViewer viewer = new PlcProgramGraphicalViewer(new JScrollPane());
			viewer.init(14, 12, 0, null);
			int width = viewer.getPreferredSize().width;
			((JButton) viewer.getToolBarItems().get(1)).doClick();
			assertTrue(viewer.getPreferredSize().width < width, viewer.getPreferredSize().width + " after " + width);
		});
	}
}

package com.zentevo.services.plc.plcprograms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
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

import java.util.ArrayList;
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

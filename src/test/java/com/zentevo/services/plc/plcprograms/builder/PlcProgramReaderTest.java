/*
 * Checks that PlcProgramReader turns .plc text into containers of programs, tasks, sections,
 * function blocks and functional modules, and that it gives an empty container when the file has
 * no readable payload. Most tests get their text from SamplePlc and read it through
 * SamplePlc.read, which puts the launcher in classic mode before each read. Static lookups such as
 * LogicConfManager's are queried by the file name of a read that happened earlier in the same
 * test. The variables-list test builds its data by hand and reads no file.
 */
package com.zentevo.services.plc.plcprograms.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentevo.services.plc.plcprograms.FunctionBlock;
import com.zentevo.services.plc.plcprograms.PlcProgram;
import com.zentevo.services.plc.plcprograms.PlcProgramContainer;
import com.zentevo.services.plc.plcprograms.PlcSection;
import com.zentevo.services.plc.plcprograms.PlcTask;
import com.zentevo.services.plc.plcprograms.functional.FuncModule;
import com.zentevo.services.plc.plcprograms.functional.LogicConfManager;
import com.zentevo.services.plc.plcprograms.parser.FBSourceParser;
import com.zentevo.services.plc.plcprograms.variables.Variable;
import com.zentevo.services.plc.plcprograms.variables.VariablesList;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * J2: the .plc files of the PLC stand-in's classic-mode sample read with PlcProgramReader, and the files it
 * cannot read.
 */
class PlcProgramReaderTest {

	/**
	 * The LinkedHashMap keeps the container's program order, so comparing toString results also
	 * checks the order, e.g. "Level_Calc=MAST/section/ST" first for Demo.
	 */
	private static Map<String, String> programs(PlcProgramContainer container) {
		Map<String, String> result = new LinkedHashMap<String, String>();
		for (PlcProgram p : container.getPlcPrograms()) {
			result.put(p.getName(), p.getTask().getId() + "/" + p.getSection().getId() + "/" + p.getSourceType());
		}
		return result;
	}

	/**
	 * System.err is swapped for a buffer only around the two reads and restored in finally, so a
	 * failing read still restores the console; an empty buffer means the reader printed nothing.
	 */
	@Test
	void readsEveryProgramOfTheSampleQuietly() throws Exception {
		String demoFile = SamplePlc.plcFile("Demo");
		String line2File = SamplePlc.plcFile("Line2");
		PrintStream err = System.err;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		PlcProgramContainer demo;
		PlcProgramContainer line2;
		System.setErr(new PrintStream(console, true));
		try {
			demo = SamplePlc.read(demoFile, "Demo.plc");
			line2 = SamplePlc.read(line2File, "Line2.plc");
		} finally {
			System.setErr(err);
		}
		assertEquals("", console.toString(), "nothing printed while reading");

		// The prefix is "plc." followed by the sample's name; monitored variables are later
		// addressed under it, e.g. plc.Demo.Auto_Mode.
		assertEquals("plc.Demo", demo.getPlcPrefix());
		assertEquals(SamplePlc.SIGNATURE, demo.getSignature());
		assertTrue(demo.isLocalHost());
		// Six programs spread over two tasks (MAST, Events), with section ids such as SR for the
		// IL program Alarm_SR.
		assertEquals("{Level_Calc=MAST/section/ST, Pump_Ctrl=MAST/section/LD, Flow_Ctrl=MAST/section/FBD, "
				+ "Alarm_SR=MAST/SR/IL, Timer0=Events/Timer/ST, Evt1=Events/Evt/ST}", programs(demo).toString());
		assertEquals("{Fast_Scan=FAST/section/ST, Buffer_Seq=MAST/section/SFC, Lift_Pumps=MAST/section/LL984}",
				programs(line2).toString());

		// the DFB type with its pins at their PositionPin, after EN/ENO
		FunctionBlock pumpCtrl = (FunctionBlock) demo.getFunctionBlocks().get("PUMP_CTRL");
		// The type is looked up by its upper-case name; the pin indices are Integers, so they are
		// compared with Integer.valueOf.
		assertEquals(Integer.valueOf(3), pumpCtrl.getInputVariableIndexByName(null, "Level"));
		assertEquals(Integer.valueOf(2), pumpCtrl.getOutputVariableIndexByName(null, "Alarm"));
		// a pin whose PositionPin is not its first attribute
		FunctionBlock type = FBSourceParser.parse("<FBSource nameOfFBType=\"T\"><inputParameters><variables name=\"A\" "
				+ "typeName=\"BOOL\"><attribute name=\"Comment\" value=\"c\"/><attribute name=\"PositionPin\" value=\"1\"/>"
				+ "</variables></inputParameters></FBSource>");
		// Index 1 is found even though a Comment attribute comes before PositionPin, so the parser
		// does not rely on attribute order.
		assertEquals(Integer.valueOf(1), type.getInputVariableIndexByName(null, "A"));

		// activation conditions of the logicConf
		assertEquals("Auto_Mode", SamplePlc.program(demo, "Pump_Ctrl").getVariableConditionName());
		assertEquals("Line2_On", SamplePlc.program(line2, "Buffer_Seq").getVariableConditionName());
		// A program without an activation condition gives null, not an empty name.
		assertNull(SamplePlc.program(demo, "Level_Calc").getVariableConditionName());
	}

	/** A container's variables list, by name: found, and removed however often listed. */
	@Test
	void variablesListFindsAndRemovesByName() {
		// A single variable built through getNewControls; only its name matters to the checks
		// below.
		Variable first = Variable.getNewControls("Ack_PB", "UNLOCATED", 16, 4, 1, (short) 0, (short) 2, (short) 0, false, false);
		// The same variable is listed twice, so one removeVariable by name must drop both entries
		// to reach size 0.
		VariablesList twice = new VariablesList(new Vector<Variable>(List.of(first, first)));
		assertTrue(twice.contains(first.getName()));
		twice.removeVariable(first.getName());
		assertEquals(0, twice.size());
		assertFalse(twice.contains(first.getName()));
	}

	/**
	 * Both samples are written to real files; after setFilePath, the next getPlcProgramContainer
	 * must read Line2, not return the Demo result again.
	 */
	@Test
	void readerPointedAtASecondFileReadsThatFile(@TempDir Path dir) throws Exception {
		Path demo = Files.writeString(dir.resolve("Demo.plc"), SamplePlc.plcFile("Demo"));
		Path line2 = Files.writeString(dir.resolve("Line2.plc"), SamplePlc.plcFile("Line2"));
		PlcProgramReader reader = new PlcProgramReader(demo.toFile());
		assertEquals("plc.Demo", reader.getPlcProgramContainer(null).getPlcPrefix());
		reader.setFilePath(line2.toString());
		PlcProgramContainer c = reader.getPlcProgramContainer(null);
		assertEquals("Line2.plc", c.getName());
		assertEquals("plc.Line2", c.getPlcPrefix());
		assertEquals("[Fast_Scan, Buffer_Seq, Lift_Pumps]", programs(c).keySet().toString());
	}

	@Test
	void sectionsTasksAndProgramsInHashSetsAndTheProgramMap() throws Exception {
		// Programs that share a section must give equal PlcSection objects for the HashSet to
		// count them once.
		PlcProgramContainer demo = SamplePlc.read("Demo");
		Set<PlcSection> sections = new HashSet<PlcSection>();
		Set<PlcTask> tasks = new HashSet<PlcTask>();
		for (PlcProgram p : demo.getPlcPrograms()) {
			sections.add(p.getSection());
			tasks.add(p.getTask());
		}
		// Demo's six programs use four section ids (section, SR, Timer, Evt) and two tasks, so
		// equals and hashCode of PlcSection and PlcTask must treat shared ones as equal.
		assertEquals(4, sections.size());
		assertEquals(2, tasks.size());
		// getPlcPrograms follows the map from getPlcProgramsMap, so clearing the map also empties
		// the list.
		demo.getPlcProgramsMap().clear();
		assertTrue(demo.getPlcPrograms().isEmpty());
	}

	@Test
	void functionalModulesOfTheLogicConf() throws Exception {
		PlcProgramContainer demo = SamplePlc.read("Demo");
		// The modules are looked up under the file name passed to the read just above.
		FuncModule root = LogicConfManager.getRootFuncModule("Demo.plc");
		assertEquals("Station", root.getName());
		List<String> children = new ArrayList<String>();
		for (Iterator it = root.fmIterator(); it.hasNext();) {
			children.add(((FuncModule) it.next()).getName());
		}
		assertEquals("[Level, Pumps, Alarms]", children.toString());
		// The description map of a program holds its functional module id and its logic condition.
		Map flowCtrl = LogicConfManager.getPlcProgramDesc("Demo.plc", SamplePlc.program(demo, "Flow_Ctrl"));
		assertEquals("FM_FLOW", flowCtrl.get("FMId"));
		assertEquals("inverse", flowCtrl.get("logicCondition"));
	}

	@Test
	void activationConditionColoursTheProgram() throws Exception {
		PlcProgramContainer demo = SamplePlc.read("Demo");
		PlcProgram pumpCtrl = SamplePlc.program(demo, "Pump_Ctrl");
		// The monitored name is the container prefix plus the condition variable; "0" makes the
		// program red and "1" green.
		pumpCtrl.monitoredVariableChanged("plc.Demo.Auto_Mode", "0");
		assertEquals(Color.RED, pumpCtrl.getStateColor());
		pumpCtrl.monitoredVariableChanged("plc.Demo.Auto_Mode", "1");
		assertEquals(Color.GREEN, pumpCtrl.getStateColor());
		// logicCondition="inverse": active while Maint_Mode is off
		PlcProgram flowCtrl = SamplePlc.program(demo, "Flow_Ctrl");
		// With the inverse condition the colours swap: Maint_Mode at "1" gives red.
		flowCtrl.monitoredVariableChanged("plc.Demo.Maint_Mode", "1");
		assertEquals(Color.RED, flowCtrl.getStateColor());
	}

	@Test
	void fileWithoutBinaryContentHasNoPrograms() {
		// A file with an xef_file but no binary_content still gets its prefix from the name, has
		// no programs, and has null function blocks rather than an empty map.
		PlcProgramContainer c = SamplePlc.read("<plc><NAME>Empty.STU</NAME><plc_programs><signature>S</signature>"
				+ "<xef_file/></plc_programs></plc>", "Empty.plc");
		assertEquals("plc.Empty", c.getPlcPrefix());
		assertTrue(c.getPlcPrograms().isEmpty());
		assertNull(c.getFunctionBlocks());
	}

	@Test
	void payloadThatIsNoZipGivesNoPrograms() {
		// Whatever the reader prints for this payload is thrown away; only the empty program list
		// is checked.
		PrintStream err = System.err;
		System.setErr(new PrintStream(new ByteArrayOutputStream()));
		PlcProgramContainer c;
		try {
			c = SamplePlc.read("<plc><NAME>Bad.STU</NAME><plc_programs><xef_file><binary_content>bm90IGEgemlw"
					+ "</binary_content></xef_file></plc_programs></plc>", "Bad.plc");
		} finally {
			System.setErr(err);
		}
		assertTrue(c.getPlcPrograms().isEmpty());
	}
}

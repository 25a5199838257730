/*
 * Starts one PlcStandIn server for the whole class over a shared temporary folder, holding a
 * tree-view block file and a variable table, and checks dynamic mode against it. Before each test
 * the forced-mode flag is cleared and WebService.setHost points back at the server, because one
 * test redirects that static host to a closed port. After all tests the launcher is put back in
 * unforced classic mode, so that later test classes start from that state.
 */
package com.zentevo.services.plc.plcprograms.dynamic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentevo.services.plc.plcprograms.comm.DataUmasDictionary;
import com.zentevo.services.plc.plcprograms.comm.WebService;
import com.zentevo.services.plc.plcprograms.ui.applet.PlcViewerAppletLauncher;
import com.zentevo.services.plc.plcprograms.variables.IVariable;
import com.zentevo.services.plc.plcprograms.variables.Variable;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import plcstandin.PlcStandIn;

/**
 * Dynamic mode against the PLC stand-in: the web service probe, the tree view block, the variable infos.
 */
class PlcApiAdaptorStandInTest {

	/**
	 * Written as blocks/53.xml; aTreeViewBlockMeansDynamicModeAndDecodes expects exactly this text
	 * back.
	 */
	private static final String TREE = "<Program><MAST><Sections/></MAST></Program>";

	@TempDir
	static Path data;

	private static PlcStandIn plc;

	@BeforeAll
	static void startPlc() throws Exception {
		Path blocks = Files.createDirectories(data.resolve("blocks"));
		Files.writeString(blocks.resolve("53.xml"), TREE);
		// Tab-separated rows; the test below reads the first row as symbol ids 1 and 20, the type
		// INT and the address %MW10, while the second row has no address.
		Files.writeString(data.resolve("variables.txt"), "Dict_Level\t1\t20\t4\t%MW10\nDict_Run\t3\t5\t1\n");
		plc = PlcStandIn.start("port=0", "data=" + data);
	}

	@AfterAll
	static void stopPlc() {
		plc.stop();
		// back to the launcher's first state: classic mode, nothing forced
		PlcViewerAppletLauncher.DYNAMIC_MODE_FORCED = Boolean.FALSE;
		// setDynamicMode runs while the flag is FALSE, and the flag is cleared to null only
		// afterwards.
		PlcViewerAppletLauncher.setDynamicMode();
		PlcViewerAppletLauncher.DYNAMIC_MODE_FORCED = null;
	}

	@BeforeEach
	void reachPlc() {
		PlcViewerAppletLauncher.DYNAMIC_MODE_FORCED = null;
		WebService.setHost("localhost:" + plc.getPort());
	}

	@Test
	void aTreeViewBlockMeansDynamicModeAndDecodes() throws Exception {
		assertTrue(PlcViewerAppletLauncher.setDynamicMode());
		PlcApiAdaptor adaptor = PlcApiAdaptor.GetInstance("localhost:" + plc.getPort());

		// Hex 0x35 is 53, the number of the block file written in startPlc.
		assertEquals(TREE, adaptor.getLinkedBlock(new Address("0x35"), null, null));
	}

	@Test
	void variableInfosOfThePlcFeedTheDataDictionary() {
		Variable level = Variable.getNewVariable("Dict_Level");
		Variable running = Variable.getNewVariable("Dict_Run");
		Variable missing = Variable.getNewVariable("NotInThePlc");

		// Two of the three names are in the variable table; NotInThePlc is not counted.
		assertEquals(2, new DataUmasDictionary().refreshVariableInfo(Arrays.<IVariable>asList(level, running, missing), true));

		assertEquals("%MW10", level.getAddress());
		// The two ids combine as (1 << 32) | 20 = 4294967316.
		assertEquals((1L << 32) | 20, level.getSymbolID());
		assertEquals("INT", level.getType());
		// A row without an address field leaves the variable UNLOCATED.
		assertEquals("UNLOCATED", running.getAddress());
		assertEquals((3L << 32) | 5, running.getSymbolID());
		assertFalse(missing.isDatadictInit());
	}

	@Test
	void unknownBlockIsNull() throws Exception {
		// No blocks/99.xml was written, so there is no such block.
		assertNull(WebService.readBlock("99"));
	}

	@Test
	void nothingAnsweringMeansClassicMode() throws Exception {
		int closedPort;
		// The port is released when the try block ends, so nothing listens there when
		// setDynamicMode probes it.
		try (ServerSocket free = new ServerSocket(0)) {
			closedPort = free.getLocalPort();
		}
		WebService.setHost("localhost:" + closedPort);

		assertFalse(PlcViewerAppletLauncher.setDynamicMode());
	}
}

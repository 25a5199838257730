/*
 * Round-trips the Demo and Line2 samples through the XML export and checks the files saveXml
 * writes. The read helper packs a sample .xef into a one-entry zip, base64-encodes it into .plc
 * text and hands it to PlcProgramReader. The export is read back with XefProgramReader and
 * compared by program list, function block names and each program's XML tree. saveXml writes into
 * the current working folder, so the second test runs main in a separate JVM started in a
 * temporary folder, then inspects that folder.
 */
package com.zentevo.services.plc.plcprograms.builder;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentevo.services.plc.plcprograms.PlcProgram;
import com.zentevo.services.plc.plcprograms.PlcProgramContainer;
import com.zentevo.services.plc.plcprograms.ui.panel.PlcProgramViewerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Node;

/** J19: the export calls on the sample PLC files (stubs/plcdata/Devices), read as the viewer reads a .plc. */
class ProgramReaderUtilsExportTest {

	/**
	 * Made absolute because the child JVM runs in another working folder and gets this path as
	 * args[0].
	 */
	private static final Path DEVICES = Paths.get("stubs/plcdata/Devices").toAbsolutePath();

	@Test
	void theExportReadsBackIntoTheSamePrograms() throws Exception {
		for (String name : new String[] { "Demo", "Line2" }) {
			PlcProgramContainer container = read(DEVICES, name);
			String xml = ProgramReaderUtils.convertPlcProgramsToXmlString(null, container);
			PlcProgramContainer back = new XefProgramReader(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
					"Export" + name).getPlcProgramContainer(null);

			// describe lists name, task, section and source type in order, so the export must keep
			// the program order.
			assertEquals(describe(container), describe(back), name);
			assertEquals(container.getFunctionBlocks().keySet(), back.getFunctionBlocks().keySet(), name);
			// The read-back programs are walked in step with the originals, pairing them by
			// position.
			Iterator<?> backPrograms = back.getPlcPrograms().iterator();
			for (Object program : container.getPlcPrograms()) {
				Node before = code((PlcProgram) program);
				Node after = code((PlcProgram) backPrograms.next());
				// isEqualNode compares the DOM trees after code() drops the empty variables
				// element the export appends.
				assertTrue(before.isEqualNode(after), ((PlcProgram) program).getName());
			}
		}
	}

	@Test
	void saveXmlWritesTheProgramAndItsGzipInTheWorkingFolder(@TempDir Path folder) throws Exception {
		// saveXml writes into the working folder: a JVM of its own runs it there (main below)
		Process saving = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), getClass().getName(), DEVICES.toString())
				.directory(folder.toFile()).inheritIO().start();
		// Exit code 0 means main finished; it calls System.exit(0) once saveXml returns.
		assertEquals(0, saving.waitFor());

		String code = ((PlcProgram) read(DEVICES, "Demo").getPlcPrograms().iterator().next()).getXmlCode();
		// Sorted, so the listing order of the file system does not matter; only these two files
		// may be present.
		assertEquals(List.of("Level_Calc.gz", "Level_Calc.xml"), list(folder));
		assertEquals(code, Files.readString(folder.resolve("Level_Calc.xml"), StandardCharsets.UTF_8));
		try (InputStream gz = new GZIPInputStream(Files.newInputStream(folder.resolve("Level_Calc.gz")))) {
			// The .gz file must decompress to exactly the UTF-8 bytes of the program's XML code.
			assertArrayEquals(code.getBytes(StandardCharsets.UTF_8), gz.readAllBytes());
		}
	}

	/** Saves the first program of the Demo sample into the working folder; args[0]: the samples folder. */
	public static void main(String[] args) throws Exception {
		PlcProgramViewerFactory.saveXml((PlcProgram) read(Paths.get(args[0]), "Demo").getPlcPrograms().iterator().next());
		System.exit(0);
	}

	/** The sample packed into a .plc the way the PLC stand-in does, then read by PlcProgramReader. */
	private static PlcProgramContainer read(Path devices, String name) throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("plcprogram"));
			// A single zip entry named plcprogram carries the raw .xef bytes.
			out.write(Files.readAllBytes(devices.resolve(name + ".xef")));
		}
		// The MIME encoder breaks its output into CRLF-separated lines, so the reader must accept
		// base64 with line breaks, as BASE64Decoder does by removing whitespace.
		String plc = "<plc><NAME>" + name + ".STU</NAME><Device><ADDRESS>localhost</ADDRESS></Device><plc_programs>"
				+ "<signature>SIG</signature><xef_file><binary_content>" + Base64.getMimeEncoder().encodeToString(zip.toByteArray())
				+ "</binary_content></xef_file></plc_programs></plc>";
		return new PlcProgramReader(new ByteArrayInputStream(plc.getBytes(StandardCharsets.UTF_8)), "Devices/" + name + ".plc")
				.getPlcProgramContainer(null);
	}

	private static List<String> describe(PlcProgramContainer container) {
		List<String> programs = new ArrayList<String>();
		for (Object item : container.getPlcPrograms()) {
			PlcProgram program = (PlcProgram) item;
			programs.add(program.getName() + " " + program.getTask().getId() + " " + program.getSection().getId() + " "
					+ program.getSourceType());
		}
		return programs;
	}

	/** The program's XML without the empty variables list the export appends for a program whose variables were never read. */
	private static Node code(PlcProgram program) throws Exception {
		// Parsed into a DOM so that formatting differences do not count, only nodes.
		Node root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(program.getXmlCode().getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		Node last = root.getLastChild();
		// When the last child is not an empty variables element, for example a text node, the tree
		// is kept as it is.
		if (last.getNodeName().equals("variables") && !last.hasChildNodes()) {
			root.removeChild(last);
		}
		return root;
	}

	private static List<String> list(Path folder) {
		List<String> names = new ArrayList<String>();
		for (File file : folder.toFile().listFiles()) {
			names.add(file.getName());
		}
		// A null comparator sorts the names in natural order.
		names.sort(null);
		return names;
	}
}

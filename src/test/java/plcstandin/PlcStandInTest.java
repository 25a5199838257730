/*
 * Builds a small data directory in a temporary folder and starts a PlcStandIn on a free port with
 * a fixed signature. It then tests the viewer's FileManager over FTP and the testwebserv program
 * against that server. The first test follows the .xef through its packing into Demo.plc, and the
 * second checks that FTP transfer keeps bytes above 127. The third reads what testwebserv prints
 * to System.out.
 */
package plcstandin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentevo.services.plc.plcprograms.utils.FileManager;
import com.zentevo.services.plc.plcprograms.utils.ZipUnzipUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The viewer's FTP file manager and testwebserv, against the PLC stand-in on a free port.
 */
class PlcStandInTest {

	/**
	 * Exported program text placed as Devices/Demo.xef; the first test expects it back unchanged
	 * from the .plc's binary content.
	 */
	private static final String XEF = "<FEFExchangeFile><program><identProgram name=\"Main\"/></program></FEFExchangeFile>";

	@TempDir
	static Path data;

	private static PlcStandIn plc;

	@BeforeAll
	static void startPlc() throws Exception {
		Files.createDirectories(data.resolve("Devices"));
		Files.writeString(data.resolve("Devices/Demo.xef"), XEF);
		Files.createDirectories(data.resolve("blocks"));
		Files.writeString(data.resolve("blocks/53.xml"), "<Program><MAST/></Program>");
		// One tab-separated line whose fields reappear in testwebserv's output: motor, 3, 16, 4
		// and %MW10.
		Files.writeString(data.resolve("variables.txt"), "motor\t3\t16\t4\t%MW10\n");
		// port=0 takes a free port; the signature must come back inside the .plc file.
		plc = PlcStandIn.start("port=0", "data=" + data, "signature=Demo:01/0000/0001/0002/0003");
	}

	@AfterAll
	static void stopPlc() {
		plc.stop();
	}

	@Test
	void fileManagerListsAndFetchesPlcThroughFrontPort() throws Exception {
		FileManager files = new FileManager("localhost:" + plc.getPort(), FileManager.FTP_PROTOCOL, "Devices");

		// Only Demo.plc is listed, so the .xef is served as a single .plc file.
		assertEquals(List.of("Demo.plc"), List.copyOf(files.getPlcFileNames("", ".plc")));
		String plcFile = new String(files.getFile("Demo.plc").readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(plcFile.contains("<NAME>Demo.STU</NAME>"), plcFile);
		assertTrue(plcFile.contains("<signature>Demo:01/0000/0001/0002/0003</signature>"), plcFile);
		// 16 is the length of <binary_content>, so the substring is exactly the text between the
		// tags.
		String payload = plcFile.substring(plcFile.indexOf("<binary_content>") + 16, plcFile.indexOf("</binary_content>"));
		assertEquals(XEF, ZipUnzipUtils.unzipWithDecode(payload));
	}

	@Test
	void fileManagerFetchesBytesAbove127Unchanged() throws Exception {
		// 0xC3 0xA9 is a UTF-8 sequence while 0x80 and 0xFF are not; a text conversion on either
		// side would change them.
		byte[] bytes = { 'D', (byte) 0xC3, (byte) 0xA9, (byte) 0x80, (byte) 0xFF, 'o' };
		// Written into the FTP home after startup, so a file added while the server runs is served
		// too.
		Files.write(plc.getFtpHome().resolve("Devices/bytes.bin"), bytes);
		FileManager files = new FileManager("localhost:" + plc.getPort(), FileManager.FTP_PROTOCOL, "Devices");

		assertArrayEquals(bytes, files.getFile("bytes.bin").readAllBytes());
	}

	@Test
	void testwebservPrintsStampsTreeViewAndVariables() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// System.out goes to a UTF-8 buffer and is restored in finally, so later tests print
		// normally even if main throws.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			// testwebserv is in the default package, which a named package cannot import
			Class.forName("testwebserv").getMethod("main", String[].class)
					.invoke(null, (Object) new String[] { "localhost:" + plc.getPort(), "motor" });
		} finally {
			System.setOut(console);
		}
		String printed = out.toString(StandardCharsets.UTF_8);
		// (?s) lets .* span lines and \R matches any line break; two stamps of eight uppercase hex
		// digits must open the output.
		assertTrue(printed.matches("(?s)Stamp: [0-9A-F]{8}\\RStamp: [0-9A-F]{8}\\R.*"), printed);
		// The contents of blocks/53.xml, printed as read.
		assertTrue(printed.contains("<Program><MAST/></Program>"), printed);
		// The variables.txt fields come back as status, symbol, block, offset, typeID and address.
		assertTrue(printed.contains("status=true, symbol=motor, block=3, offset=16, typeID=4, address=%MW10"), printed);
	}
}

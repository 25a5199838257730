/*
 * Checks several helpers of the utils package: failed reads give an empty or null result,
 * signature comparison, 64-bit address building, the variable search pattern and the named color
 * table.
 */
package com.zentevo.services.plc.plcprograms.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.time.Duration;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class UtilitiesTest {

	/** Ten bytes, then a read error. */
	private static InputStream cutStream() {
		// Ten calls return 'a' and the eleventh throws, so a reader fails part way after it has
		// taken some data.
		return new InputStream() {
			private int count = 0;

			@Override
			public int read() throws IOException {
				if (count++ < 10)
					return 'a';
				throw new IOException("connection lost");
			}
		};
	}

	@Test
	public void failedReadsAreReportedNotReturnedAsData(@TempDir Path dir) {
		// zipAndEncode gives an empty string and putInFile gives null rather than the ten bytes
		// read before the error; plain text is not GZIP, so decompress gives null.
		assertEquals("", ZipUnzipUtils.zipAndEncode(cutStream(), "plcprogram"));
		assertNull(FileUtils.putInFile(cutStream(), dir.resolve("copy.tmp").toString()));
		assertNull(ZipUnzipUtils.decompress("plain text, not GZIP", ZipUnzipUtils.ENCODING_GZIP));
	}

	@Test
	public void signatureMatchesSameNameCidAndLid() {
		Signature signature = new Signature("Demo:01/0000/0001/0002/0003");
		// The argument carries only the name and three fields, without the :01 and the last field,
		// yet it matches.
		assertTrue(signature.compareNomAppliAndOthersSign("Demo/0000/0001/0002"));
		assertFalse(signature.compareNomAppliAndOthersSign("Demo/0000/0001/0009"));
		assertFalse(signature.compareNomAppliAndOthersSign("Line2/0000/0001/0002"));
	}

	@Test
	public void addressKeepsHighWordWhenLowIsNegative() {
		// The low int is taken as unsigned 32 bits: -2 becomes 0xFFFFFFFE under high word 1, where
		// sign extension would fill the high 32 bits with ones.
		assertEquals(0x00000001FFFFFFFEL, SACommUtils.buildAddress(1, -2));
		assertEquals(0x0000000100000002L, SACommUtils.buildAddress(1, 2));
	}

	@Test
	public void variablePatternFindsNameAndDoesNotHangOnLongLine() {
		Pattern pattern = PlcProgramUtils.getVariablePattern("Motor");
		// The whole line must match and case is ignored, while motors does not count as motor.
		assertTrue(pattern.matcher("x := motor + 1;").matches());
		assertFalse(pattern.matcher("x := motors;").matches());
		// 4000 characters without the name; the match runs in another thread and fails the test if
		// it takes more than ten seconds.
		String line = ", ".repeat(2000);
		assertFalse(assertTimeoutPreemptively(Duration.ofSeconds(10), () -> pattern.matcher(line).matches()));
	}

	@Test
	public void namedColorsAreKnown() {
		assertEquals(Color.yellow, ColorManager.getColor("register_virtual_color"));
		assertEquals(Color.lightGray, ColorManager.getColor("Module_Absent_Color"));
		// An unknown name falls back to black.
		assertEquals(Color.black, ColorManager.getColor("no_such_color"));
	}
}

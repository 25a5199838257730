/*
 * Runs TestLexer.main with System.out redirected into a buffer and checks the printed lines: one
 * per token ending with the EOF line, the usage text without arguments, and a not-found message
 * for a missing file.
 */
package com.zentevo.services.plc.plcprograms.lexer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TestLexerTest {

	/** Lines TestLexer.main prints for these arguments. */
	private static String[] run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			TestLexer.main(args);
		} finally {
			// Restored in finally so that an exception from main does not leave later output in
			// the buffer.
			System.setOut(out);
		}
		// \R splits on any line break, so both \n and \r\n endings work.
		return buffer.toString().split("\\R");
	}

	@Test
	void printsOneLinePerTokenUpToEof(@TempDir Path dir) throws IOException {
		Path il = dir.resolve("motor.il");
		Files.writeString(il, "(* IL *)\n  LD Start\n  ST %Q0.2.1\n");
		String[] lines = run(il.toString());
		assertEquals(3, lines.length);
		assertTrue(lines[0].contains("Text   : Start\tindex : 50\tline  : 1\tcBeg. : 5\tcEnd. : 10"), lines[0]);
		assertTrue(lines[1].contains("Text   : %Q0.2.1\tindex : 51\tline  : 2"), lines[1]);
		assertTrue(lines[2].contains("Text   : <<EOF>>\tindex : 127"), lines[2]);
	}

	@Test
	void printsTheUsageWithoutArguments() {
		assertEquals("Usage : java Scanner <inputfile>", run()[0]);
	}

	@Test
	void reportsAMissingFile(@TempDir Path dir) {
		String missing = dir.resolve("none.st").toString();
		// The message puts the path in double quotes.
		assertEquals("File not found : \"" + missing + "\"", run(missing)[0]);
	}
}

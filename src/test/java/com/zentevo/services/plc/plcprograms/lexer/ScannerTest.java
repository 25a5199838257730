/*
 * Runs Scanner over an ST script and an IL listing and compares the returned tokens, as id:text
 * pairs, with the expected lists.
 */
package com.zentevo.services.plc.plcprograms.lexer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ScannerTest {

	/** Texts of the tokens up to EOF, each as "id:text". */
	private static List<String> scan(Scanner scanner) throws IOException {
		List<String> tokens = new ArrayList<String>();
		Yytoken token;
		// EOF is one shared token, so the loop compares by identity.
		while ((token = scanner.yylex()) != Yytoken.EOF) {
			tokens.add(token.getTokenId() + ":" + token.getText());
		}
		// Reading again after the end must still give EOF.
		assertSame(Yytoken.EOF, scanner.yylex());
		return tokens;
	}

	@Test
	void returnsNamesAndDirectAddressesOfAnStScript() throws IOException {
		String st = "(* start\n   over two lines *)\n"
				+ "IF Start AND NOT %I0.1.2 THEN\n"
				+ "  motor.speed := tab[2] + 16#FF * INT#-3; msg := 'a (* b';\n"
				+ "  %mw100 := %MW10.3 + word.3 + tab[i] + 1.5E-3; delay := T#5s;\n"
				+ "end_if; (* open to the end";
		// tab[2] stays one token but tab[i] splits into tab and i; literals such as 16#FF, INT#-3,
		// 1.5E-3 and T#5s, the quoted string, and both comments, including the unclosed last one,
		// give no tokens.
		List<String> tokens = scan(new Scanner(new ByteArrayInputStream(st.getBytes())));
		assertEquals(List.of("50:Start", "51:%I0.1.2", "50:motor.speed", "50:tab[2]", "50:msg",
				"51:%mw100", "51:%MW10.3", "50:word.3", "50:tab", "50:i", "50:delay"), tokens);
	}

	@Test
	void setAndResetAreIlKeywordsOnlyBeforeAnOperand() throws IOException {
		// S and R before an operand count as keywords, as do JMPC and the label, while r and s in
		// the assignment are names.
		String il = "lbl: S %M1\n    R Alarm\n    JMPC lbl\nr := s;\n";
		List<String> tokens = scan(new Scanner(new StringReader(il)));
		assertEquals(List.of("51:%M1", "50:Alarm", "50:r", "50:s"), tokens);
	}
}

/*
 * Round-trips 200 bytes through BASE64Encoder and BASE64Decoder and checks that text with
 * characters outside the Base64 alphabet raises IOException.
 */
package com.zentevo.services.plc.plcprograms.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

public class BASE64DecoderTest {

	@Test
	public void decodesTheEncodersLinesAndRefusesWhatIsNotBase64() throws IOException {
		byte[] data = new byte[200];
		for (int i = 0; i < data.length; i++) {
			// Because 7 and 256 share no factor, i * 7 cast to a byte gives 200 distinct values,
			// many above 127, such as 19 * 7 = 133.
			data[i] = (byte) (i * 7);
		}
		String encoded = new BASE64Encoder().encode(data);
		assertTrue(encoded.contains("\r\n"));
		assertArrayEquals(data, new BASE64Decoder().decodeBuffer(encoded));
		assertThrows(IOException.class, () -> new BASE64Decoder().decodeBuffer("no*base64!"));
	}
}

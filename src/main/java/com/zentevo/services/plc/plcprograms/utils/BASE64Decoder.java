package com.zentevo.services.plc.plcprograms.utils;

import java.io.IOException;
import java.util.Base64;

/**
 * Cette classe decode le base 64 ecrit par BASE64Encoder (lignes coupees par CRLF)
 */
public class BASE64Decoder {

	/**
	 * Constructeur
	 */
	public BASE64Decoder() {
	}

	/**
	 * Methode qui retourne les octets codes en base 64 dans la chaine; les
	 * fins de ligne sont ignorees.
	 * 
	 * @param data
	 *            La chaine a decoder
	 * @return Les octets decodes
	 * @throws IOException
	 *             si la chaine n'est pas du base 64
	 */
	public byte[] decodeBuffer(String data) throws IOException {
		try {
			return Base64.getDecoder().decode(data.replaceAll("\\s", ""));
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage());
		}
	}

}

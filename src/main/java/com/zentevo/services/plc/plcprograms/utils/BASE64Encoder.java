package com.zentevo.services.plc.plcprograms.utils;

/**
 * Cette classe propose des methodes statiques permettant d'encoder en base 64
 */
public class BASE64Encoder {

	/**
	 * Index table for the 64 output characters; a 6-bit value from 0 to 63 picks one character.
	 */
	static final char[] charTab = new String(
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/")
			.toCharArray();

	/**
	 * Constructeur
	 */
	public BASE64Encoder() {
	}

	/**
	 * Methode qui retourne l'encodage en base 64 du tableau d'octets
	 * 
	 * @param data
	 *            Le tableau a encoder
	 * @return L'encodage en base 64 du tableau
	 */
	public String encode(byte[] data) {
		return encode(data, 0, data.length, null).toString();
	}

	/**
	 * Methode qui retourne l'encodage en base 64 du tableau d'octet entre
	 * 
	 * @param data
	 *            Le tableau a encoder
	 * @param start
	 *            Position de debut
	 * @param end
	 *            Position de fin
	 * @param target
	 *            contenu dans lequel on ajoute l encodage
	 * @return L'encodage en base 64 du tableau
	 */
	public static StringBuffer encode(byte[] data, int start, int end,
			StringBuffer target)

	{

		// The initial capacity is only a size hint; the buffer grows as needed.
		if (target == null)
			target = new StringBuffer(data.length * 3 / 2);
		int lastGroupStart = end - 3;
		int i = start;
		int limite = 0;

		// Encodes whole 3-byte groups while three bytes remain before end. end is read as an
		// exclusive index.
		while (i <= lastGroupStart) {
			// & 0xFF stops sign extension of negative bytes. For example, 0x4D 0x61 0x6E packs to
			// 0x4D616E, which gives "TWFu".
			int code = ((data[i] & 0xFF) << 16) | ((data[i + 1] & 0xFF) << 8)
					| (data[i + 2] & 0xFF);
			target.append(charTab[(code >> 18) & 0x3F]);
			target.append(charTab[(code >> 12) & 0x3F]);
			target.append(charTab[(code >> 6) & 0x3F]);
			target.append(charTab[code & 0x3F]);
			i = i + 3;
			// limite is tested before it is incremented, so "\r\n" follows every 15th group, which
			// is 60 characters.
			if (limite++ >= 14) {
				limite = 0;
				target.append("\r\n");
			}
		}

		// Two leftover bytes give three characters and one '=' pad.
		if (i == start + end - 2) {
			int code = ((data[i] & 0xFF) << 16) | ((data[i + 1] & 0xFF) << 8);
			target.append(charTab[(code >> 18) & 0x3F]);
			target.append(charTab[(code >> 12) & 0x3F]);
			target.append(charTab[(code >> 6) & 0x3F]);
			target.append("=");

		} else if (i == start + end - 1) {
			// One leftover byte gives two characters and two '=' pads.
			int code = (data[i] & 0xFF) << 16;
			target.append(charTab[(code >> 18) & 0x3F]);
			target.append(charTab[(code >> 12) & 0x3F]);
			target.append("==");
		}
		return target;
	}
}

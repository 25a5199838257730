package com.zentevo.services.plc.plcprograms.utils;

public class SACommUtils {

	/**
	 * On initialise pas les objets static
	 */
	private SACommUtils() {

	}

	/**
	 * Convert two bytes to a signed short
	 * 
	 * @param b0
	 *            low byte
	 * @param b1
	 *            high byte
	 * @return short value
	 */
	public static short convert(byte b0, byte b1) {
		// b0 is masked to 0..255 so its sign bit cannot spread into the high byte; b1 keeps its
		// sign. E.g. b0=0xFF, b1=0x01 gives 0x01FF = 511.
		return (short) ((b1 << 8) | (255 & b0));
	}

	/**
	 * Convert four bytes to an integer
	 * 
	 * @param b0
	 * @param b1
	 * @param b2
	 * @param b3
	 * @return integer value
	 */
	public static int convert(byte b0, byte b1, byte b2, byte b3) {
		// Little-endian: b0 is the lowest byte. Only b3 is unmasked, so its sign becomes the sign
		// of the result.
		return (b3 << 24) | (255 & b2) << 16 | (255 & b1) << 8 | (255 & b0);
	}

	/**
	 * Build a 64 bits address
	 * 
	 * @param high
	 *            4 high bytes
	 * @param low
	 *            4 lowest bytes
	 * @return 8 bytes address
	 */
	public static long buildAddress(long high, long low) {
		// & binds tighter than |, so each mask applies to its own word: low keeps only its 32 bits
		// and cannot overwrite the high word. E.g. high=1, low=2 gives 0x0000000100000002, and
		// high=1, low=-2 gives 0x00000001FFFFFFFE.
		return (high << 32) & 0xFFFFFFFFFFFFFFFFl | low & 0xFFFFFFFFl;
	}
}

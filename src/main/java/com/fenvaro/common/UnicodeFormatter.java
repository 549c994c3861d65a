package com.fenvaro.common;

/**
 * Hex text of bytes, for the printer debug output.
 */
public class UnicodeFormatter {

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
			'9', 'a', 'b', 'c', 'd', 'e', 'f' };

	// Two hex digits of the byte, e.g. (byte) 0x1B gives "1b".
	public static String byteToHex(byte b) {
		char[] array = { HEX_DIGITS[(b >> 4) & 0x0f], HEX_DIGITS[b & 0x0f] };
		return new String(array);
	}
}

package com.dk.android.impress;

/**
 * Conversions between bytes and hex text, used for log output, for the fixed device commands
 * written as hex and for reading multi-byte fields.
 */
public class HexString {

	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	/**
	 * Upper-case hex of all bytes, two characters per byte and no separators: {0x8A, 0x04} gives
	 * "8A04".
	 */
	public static String bufferToHex(byte[] data) {
		return bufferToHex(data, 0, data.length);
	}

	/**
	 * Upper-case hex of length bytes starting at offset.
	 */
	public static String bufferToHex(byte[] data, int offset, int length) {
		StringBuilder hex = new StringBuilder(length * 2);
		for (int i = offset; i < offset + length; i++) {
			hex.append(DIGITS[(data[i] >> 4) & 0x0F]);
			hex.append(DIGITS[data[i] & 0x0F]);
		}
		return hex.toString();
	}

	/**
	 * Bytes of hex text in either case. Text of odd length is read as if it had a leading '0', so
	 * "234" (as Integer.toHexString gives it) is {0x02, 0x34}. null gives an empty array.
	 */
	public static byte[] hexToBuffer(String hex) {
		if (hex == null) {
			return new byte[0];
		}
		if (hex.length() % 2 != 0) {
			hex = "0" + hex;
		}
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			int high = Character.digit(hex.charAt(2 * i), 16);
			int low = Character.digit(hex.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0) {
				throw new NumberFormatException("Not a hex string: " + hex);
			}
			data[i] = (byte) ((high << 4) | low);
		}
		return data;
	}

	/**
	 * Hex of the string's bytes in the platform charset: "AB" gives "4142".
	 */
	public static String stringToHex(String s) {
		return bufferToHex(s.getBytes());
	}
}

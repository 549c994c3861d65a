package com.dk.android.impress;

class FPUtil implements FPConstants {
	public static byte[] stuffing(byte data) {

		byte[] dataArr = { data };
		return stuffing(dataArr);
	}

	// escapes 0x11, 0x13 and 0x1B with a leading 0x1B
	public static byte[] stuffing(byte[] data) {
		byte[] stuData;
		// The output is sized in advance by counting escaped bytes, so writes never pass its end.
		// For example, {0x01, 0x11} becomes {0x01, 0x1B, 0x12}.
		int len = getStuffedDataLen(data);

		stuData = new byte[len];
		len = 0;

		try {
			for (int i = 0; i < data.length; i++) {
				switch (data[i]) {
				case 0x11:
					stuData[len++] = 0x1B;
					stuData[len++] = 0x12;
					break;
				case 0x13:
					stuData[len++] = 0x1B;
					stuData[len++] = 0x14;
					break;
				case 0x1B:
					stuData[len++] = 0x1B;
					stuData[len++] = 0x1B;
					break;
				default:
					stuData[len++] = data[i];
					break;
				}

			}

		} catch (Exception e) {
		}

		return stuData;
	}

	// unStuffs the data
	public static byte[] unStuff(byte[] data) {
		ByteBuffer unStuffedData = new ByteBuffer();

		try {
			for (int i = 0; i < data.length; i++) {
				switch (data[i]) {
				// 0x1B followed by a byte other than 0x12, 0x14 or 0x1B drops both bytes. A
				// trailing lone 0x1B throws, and the bytes decoded so far are returned.
				case 0x1B:
					switch (data[i + 1]) {
					case 0x12:
						unStuffedData.appendByte((byte) 0x11);
						break;
					case 0x14:
						unStuffedData.appendByte((byte) 0x13);
						break;
					case 0x1B:
						unStuffedData.appendByte((byte) 0x1B);
						break;
					default:
						break;
					}
					// Skips the second byte of the escape pair.
					i++;
					break;
				default:
					unStuffedData.appendByte(data[i]);
					break;
				}
			}
		} catch (Exception e) {
			LogMsg.addLog("Exception while unstuffing: " + e);
		}

		return unStuffedData.getBuffer();
	}

	/**
	 * This will read a two byte length from the data
	 * 
	 * @param data
	 * @param pos
	 * @param isMSBLSB
	 * @return
	 */
	public static int getLen(byte[] data, int pos, boolean isMSBLSB) {

		byte[] len = new byte[2];

		// When isMSBLSB is true, data[pos] is the high byte. Otherwise data[pos + 1] is, e.g.
		// 0x34, 0x02 gives 0x0234 = 564.
		if (isMSBLSB) {
			len[0] = data[pos];
			len[1] = data[pos + 1];
		} else {
			len[0] = data[pos + 1];
			len[1] = data[pos];
		}
		return Integer.parseInt(HexString.bufferToHex(len), 16);
	}

	/**
	 * This will give the two byte length field for the given length
	 * 
	 * @param LEN
	 * @param isMSBLSB
	 * @return
	 */
	public static byte[] getLen(int LEN, boolean isMSBLSB) {

		byte tem;

		byte[] len = new byte[2];
		byte[] temp = HexString.hexToBuffer(Integer.toHexString(LEN));
		if (temp.length == 1) {
			len[1] = temp[0];
		} else {
			len = temp;
		}

		// With isMSBLSB false the pair is swapped so the low byte comes first: 0x20 gives {0x00,
		// 0x20}, which is sent as {0x20, 0x00}.
		if (!isMSBLSB) {
			tem = len[0];
			len[0] = len[1];
			len[1] = tem;
		}
		return len;
	}

	/**
	 * This will give the CRC of the data to be sent
	 * 
	 * @param data
	 * @return
	 */
	public static byte[] calculateCRC(byte[] data) {
		byte[] crc = new byte[2];
		short index;

		for (int i = 0; i < data.length; i++) {
			// Each input byte is XORed with crc[1] to pick the table entries. The two result bytes
			// then shift through crc[0] and crc[1].
			index = (short) ((crc[1] ^ data[i]) & 0xFF);
			crc[1] = (byte) (LOOKUP2[index] ^ crc[0]);
			crc[0] = LOOKUP1[index];

		}

		return crc;
	}

	/**
	 * This will give the stuffed data length that is need to be used to send
	 * 
	 * @param data
	 * @return
	 */
	public static int getStuffedDataLen(byte[] data) {
		int length;
		length = data.length;
		for (int i = 0; i < data.length; i++) {
			switch (data[i]) {
			case 0x11:
			case 0x13:
			case 0x1B:
				length++;
				break;
			default:
				break;
			}
		}
		return length;
	}

	/**
	 * This Identifies the end command or the success or fail of the message.
	 * 
	 * @param packetID
	 * @return
	 */
	public static boolean hasNextPacket(byte packetID) {
		boolean hasNextDataPack;

		// 0xA1 and 0xE1 end a sequence. Every other ID means more packets follow.
		hasNextDataPack = (packetID == (byte) 0xA1 || packetID == (byte) 0xE1) ? false : true;
		return hasNextDataPack;
	}// end hasNextpacket

	public static String getCommandMessage(byte messageByte) {

		String message = "";

		// An unlisted byte gives an empty string.
		switch (messageByte) {
		case 0x00:
			message = "No finger is detected";
			break;
		case 0x01:
			message = "Move the finger up";
			break;
		case 0x02:
			message = "Move finger down";
			break;
		case 0x03:
			message = "Move finger to the left";
			break;
		case 0x04:
			message = "Move finger to the right";
			break;
		case 0x05:
			message = "Press finger harder";
			break;
		case 0x06:
			message = "Please move the finger";
			break;
		case 0x07:
			message = "User must remove his finger";
			break;
		case 0x08:
			message = "The finger acquisition success";
			break;

		}

		return message;

	}

	public static byte[] appendIdentifier(byte ID, byte[] command) {

		return appenbyteFrnt(ID, command);
	}

	private static byte[] appenbyteFrnt(byte container, byte[] data) {

		// Returns a new array one byte longer, with the identifier first. The input is not
		// changed.
		byte[] dat = new byte[data.length + 1];

		dat[0] = container;

		System.arraycopy(data, 0, dat, 1, data.length);

		return dat;

	}

}// end Util

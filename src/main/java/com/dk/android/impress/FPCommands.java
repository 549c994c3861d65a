/*
 * Builds the byte frames sent to a fingerprint module: generic command packets, acknowledgements,
 * and verify commands that carry one or more templates. getCommandPacket is the common builder: it
 * lays out RC, the payload and a CRC from FPUtil.calculateCRC, byte-stuffs that with
 * FPUtil.stuffing, and wraps it in a fixed two-byte prefix and suffix. The template getters feed
 * constant arrays from FPConstants into it, some after overwriting a byte of that shared array.
 * The three verify builders assemble their frame by hand instead, but end with the same CRC,
 * stuffing and wrapping steps.
 */
package com.dk.android.impress;

import java.util.Vector;

class FPCommands implements FPConstants {

	/**
	 * Static and shared by all instances; getEnrollCommand reads it to choose byte 29 of the
	 * enroll template.
	 */
	public static boolean isCompresses = false;

	/**
	 * Layout before stuffing is RC, data, then the two CRC bytes; the CRC covers data only, not
	 * RC. For 4 data bytes that is 7 bytes, and if stuffing adds nothing the result is 11 bytes:
	 * 0x02 0x61, the 7 stuffed bytes, 0x1B 0x03.
	 */
	public byte[] getCommandPacket(byte[] data, byte RC) {

		byte[] unStuffedData = new byte[data.length + 3];

		unStuffedData[0] = RC;

		System.arraycopy(data, 0, unStuffedData, 1, data.length);

		byte[] CRC = FPUtil.calculateCRC(data);

		unStuffedData[unStuffedData.length - 2] = CRC[0];
		unStuffedData[unStuffedData.length - 1] = CRC[1];

		// Stuffing covers RC, data and CRC but not the four wrapper bytes added next.
		byte[] stuffedData = FPUtil.stuffing(unStuffedData);

		byte[] command = new byte[stuffedData.length + 2 + 2];

		command[0] = 0x02;
		command[1] = (byte) 0x61;

		System.arraycopy(stuffedData, 0, command, 2, stuffedData.length);
		command[command.length - 2] = 0x1B;
		command[command.length - 1] = 0x03;

		return command;
	}

	public byte[] getTemplateCommand(byte RC) {
		// Writes into the shared FPConstants array itself, so the value stays for every later user
		// of SAGEM_INIT.
		SAGEM_INIT[4] = 0x0F;

		return getCommandPacket(SAGEM_INIT, RC);
	}

	public byte[] getEnrollCommand(byte RC) {
		if (!isCompresses) {
			// Byte 29 of the shared ENROLL_IMG_TEMPL array is set on every call, 0x2C when
			// isCompresses is false and 0x3C when true, so the latest call decides what the array
			// holds.
			ENROLL_IMG_TEMPL[29] = 0x2C;
			isCompresses = false;

		} else {
			ENROLL_IMG_TEMPL[29] = 0x3C;
		}

		return getCommandPacket(ENROLL_IMG_TEMPL, RC);
	}

	public byte[] getBaudSetCommand(byte RC) {
		return getCommandPacket(BAUD_RATE, RC);

	}

	public byte[] getReSetBaudCommand(byte RC) {
		return getCommandPacket(RESET_BAUD_9600, RC);
	}

	/**
	 * An acknowledgement is only the stuffed RC after two prefix bytes, with no CRC and no suffix;
	 * getNACK differs only in its second byte, 0x64 instead of 0x62.
	 */
	public byte[] getACKCommand(byte RC) throws Exception {
		byte[] stufedRC = FPUtil.stuffing(RC);
		byte[] ACK = new byte[stufedRC.length + 2];

		ACK[0] = 0x02;
		ACK[1] = 0x62;

		System.arraycopy(stufedRC, 0, ACK, 2, stufedRC.length);

		return ACK;
	}

	public byte[] getNACK(byte RC) throws Exception {
		byte[] stufedRC = FPUtil.stuffing(RC);
		byte[] NACK = new byte[stufedRC.length + 2];

		NACK[0] = 0x02;
		NACK[1] = 0x64;

		System.arraycopy(stufedRC, 0, NACK, 2, stufedRC.length);

		return NACK;
	}

	/**
	 * Cancel command
	 */
	public byte[] getCancelFpTemplateCommand(byte RC) {
		return getCommandPacket(CANCEL_CMD, RC);
	}

	/**
	 * Built by hand rather than through getCommandPacket because the payload is a variable list of
	 * wrapped templates. Each template becomes a record with an 8-byte header: six fixed bytes
	 * (index 2 stays 0), then its two-byte length from FPUtil.getLen.
	 */
	public byte[] getVerifyISOCommand(Vector templates, byte RC) {
		byte[][] data = new byte[templates.size()][];
		int len = 0;
		byte[] HEDR2 = new byte[8];
		byte[] templateSize2 = (byte[]) null;

		HEDR2[0] = 0x0F;
		HEDR2[2] = 0x05;
		HEDR2[5] = 0x3F;

		byte[] ISOTemp = new byte[6];

		ISOTemp[0] = 0x40;
		ISOTemp[1] = 0x02;
		ISOTemp[4] = 0x01;
		ISOTemp[5] = 0x6E;
		ISOTemp[3] = (byte) 0xFF;

		int totalSize = 0;

		for (int i = 0; i < templates.size(); i++) {
			byte[] template = (byte[]) templates.elementAt(i);
			len = template.length;

			byte[] templateSize = FPUtil.getLen(len, false);

			totalSize = totalSize + len + 8;

			data[i] = new byte[len + 8];

			data[i][0] = ISOTemp[0];
			data[i][1] = ISOTemp[1];
			data[i][2] = ISOTemp[2]; // 0
			data[i][3] = ISOTemp[3];
			data[i][4] = ISOTemp[4];
			data[i][5] = ISOTemp[5];
			data[i][6] = templateSize[0];
			data[i][7] = templateSize[1];

			System.arraycopy(template, 0, data[i], 8, len);

			// Overwritten on each pass, so HEDR2 ends up with the length of the last record only;
			// with an empty vector it stays null and indexing it below throws.
			templateSize2 = FPUtil.getLen(data[i].length, false);
		}

		HEDR2[6] = templateSize2[0];
		HEDR2[7] = templateSize2[1];

		// Bytes from getLen with true are stored index 1 first, then index 0, the reverse of the
		// per-record lengths.
		byte[] totLen = FPUtil.getLen(totalSize + 8, true);

		// Six leading bytes, the 8-byte HEDR2, the records and two CRC bytes fill the array
		// exactly, and records start at offset 14. With one 10-byte template: record 18 bytes,
		// array 34, offset 32 after the loop, CRC at 32 and 33.
		byte[] finData = new byte[totalSize + 6 + 10];

		finData[0] = 0x2;
		finData[1] = (byte) 0x61;
		finData[2] = RC;
		finData[3] = 0x20;
		finData[4] = totLen[1];
		finData[5] = totLen[0];

		System.arraycopy(HEDR2, 0, finData, 6, HEDR2.length);

		int offset = 14;
		int len1 = 0;

		for (int i = 0; i < templates.size(); i++) {
			len1 = data[i].length;

			System.arraycopy(data[i], 0, finData, offset, len1);

			offset += len1;
		}

		byte[] crc = (byte[]) null;
		// The CRC runs from index 3 to the last record byte, skipping the two prefix bytes and RC;
		// in the example that is 29 bytes.
		int i1 = offset - 3;

		try {
			byte[] crcdata = new byte[i1];
			System.arraycopy(finData, 3, crcdata, 0, crcdata.length);

			crc = FPUtil.calculateCRC(crcdata);
		} catch (Exception e) {
			LogMsg.addLog("Exception is :" + e);
		}

		finData[offset] = crc[0];
		finData[offset + 1] = crc[1];

		byte[] stuffData = new byte[offset];
		// Takes RC through the second CRC byte (offset bytes) for stuffing; the two prefix bytes
		// are left out and written unstuffed on the framed copy.
		System.arraycopy(finData, 2, stuffData, 0, stuffData.length);

		byte[] stuffedData = FPUtil.stuffing(stuffData);

		byte[] formatedData = new byte[stuffedData.length + 4];
		System.arraycopy(stuffedData, 0, formatedData, 2, stuffedData.length);

		formatedData[0] = 0x02;
		formatedData[1] = 0x61;

		formatedData[formatedData.length - 2] = 0x1B;
		formatedData[formatedData.length - 1] = 0x03;

		return formatedData;

	}

	/**
	 * Same layout as getVerifyISOCommand plus a fixed 7-byte block after the records and before
	 * the CRC, with hex dumps of each stage written through LogMsg.
	 */
	public byte[] getVerifyISOCommandForCompressedUncompressed(Vector templates,
			byte RC) {
		LogMsg.addLog("Inside verify FP");
		LogMsg.addLog("v:" + templates);
		byte[][] data = new byte[templates.size()][];
		int len = 0;
		byte[] HEDR2 = new byte[8];
		byte[] templateSize2 = (byte[]) null;

		HEDR2[0] = 0x0F;
		HEDR2[2] = 0x05;
		HEDR2[5] = 0x3F;

		byte[] ISOTemp = new byte[6];

		ISOTemp[0] = 0x40;
		ISOTemp[1] = 0x02;
		ISOTemp[4] = 0x01;
		ISOTemp[5] = 0x6E;
		ISOTemp[3] = (byte) 0xFF;

		int totalSize = 0;

		for (int i = 0; i < templates.size(); i++) {
			byte[] template = (byte[]) templates.elementAt(i);
			LogMsg.addLog("template is :" + HexString.bufferToHex(template));
			len = template.length;
			LogMsg.addLog("Int to Hex" + Integer.toHexString(template.length));
			LogMsg.addLog("template length is :" + len);
			byte[] templateSize = FPUtil.getLen(len, false);
			LogMsg.addLog("template size is :"
					+ HexString.bufferToHex(templateSize));
			totalSize = totalSize + len + 8;

			data[i] = new byte[len + 8];

			data[i][0] = ISOTemp[0];
			data[i][1] = ISOTemp[1];
			data[i][2] = ISOTemp[2]; // 0
			data[i][3] = ISOTemp[3];
			data[i][4] = ISOTemp[4];
			data[i][5] = ISOTemp[5];
			data[i][6] = templateSize[0];
			data[i][7] = templateSize[1];

			System.arraycopy(template, 0, data[i], 8, len);
			LogMsg.addLog("data in loop  is :"
					+ HexString.bufferToHex(data[i]));

			templateSize2 = FPUtil.getLen(data[i].length, false);
			LogMsg.addLog("templatesize2  is :"
					+ HexString.bufferToHex(templateSize2));
		}

		HEDR2[6] = templateSize2[0];
		HEDR2[7] = templateSize2[1];

		LogMsg.addLog("ISOTemp loop  is :" + HexString.bufferToHex(ISOTemp));
		// The 7 extra bytes are counted in both the length field and the array size.
		byte[] totLen = FPUtil.getLen(totalSize + 8 + 7, true);
		LogMsg.addLog("totlen  is :" + HexString.bufferToHex(totLen));
		byte[] finData = new byte[totalSize + 6 + 10 + 7];
		LogMsg.addLog("findata  length is :" + finData.length);
		finData[0] = 0x2;
		finData[1] = (byte) 0x61;
		finData[2] = RC;
		finData[3] = 0x20;
		finData[4] = totLen[1];
		finData[5] = totLen[0];

		LogMsg.addLog("HERD2  length is :" + HexString.bufferToHex(HEDR2));
		System.arraycopy(HEDR2, 0, finData, 6, HEDR2.length);
		LogMsg.addLog("findata  is :" + HexString.bufferToHex(finData));

		int offset = 14;
		int len1 = 0;

		for (int i = 0; i < templates.size(); i++) {
			len1 = data[i].length;

			System.arraycopy(data[i], 0, finData, offset, len1);

			offset += len1;
		}

		// finData.length - 9 equals offset here, so the block fills offset through offset + 6 and
		// the CRC takes the last two bytes. One 10-byte template gives totalSize 18, array 41,
		// offset 32, block 32 to 38, CRC at 39 and 40.
		finData[finData.length - 9] = (byte) 0x34;
		finData[finData.length - 8] = (byte) 0x04;

		finData[finData.length - 7] = 0;
		finData[finData.length - 6] = (byte) 0x80;
		finData[finData.length - 5] = 0;
		finData[finData.length - 4] = 0;
		finData[finData.length - 3] = 0;

		LogMsg.addLog("findata  is :" + HexString.bufferToHex(finData));
		byte[] crc = (byte[]) null;
		// The CRC covers index 3 through the end of the 7-byte block: 36 bytes in the example.
		int i1 = offset + 7 - 3;

		try {
			byte[] crcdata = new byte[i1];
			System.arraycopy(finData, 3, crcdata, 0, crcdata.length);

			crc = FPUtil.calculateCRC(crcdata);
		} catch (Exception e) {
			LogMsg.addLog("Exc :" + e);
			System.out.println("Exc :" + e);
		}

		finData[offset + 7] = crc[0];
		finData[offset + 7 + 1] = crc[1];

		byte[] stuffData = new byte[offset + 7];
		System.arraycopy(finData, 2, stuffData, 0, stuffData.length);
		LogMsg.addLog("data Before stuffing :Length : " + stuffData.length
				+ "\n" + HexString.bufferToHex(stuffData));
		byte[] stuffedData = FPUtil.stuffing(stuffData);
		LogMsg.addLog("data after stuffing : Length : " + stuffedData.length
				+ "\n" + HexString.bufferToHex(stuffedData));

		byte[] formatedData = new byte[stuffedData.length + 4];
		System.arraycopy(stuffedData, 0, formatedData, 2, stuffedData.length);

		LogMsg.addLog("Formated data after stuffing :Length : "
				+ formatedData.length + "\n"
				+ HexString.bufferToHex(formatedData));
		formatedData[0] = 0x02;
		formatedData[1] = 0x61;

		formatedData[formatedData.length - 2] = 0x1B;
		formatedData[formatedData.length - 1] = 0x03;

		return formatedData;

	}

	/**
	 * Shorter layout: each template gets a 3-byte record header (0x02, then its length), HEDR2 is
	 * 5 bytes, records start at 11, and the length field comes from getLen with false in natural
	 * order. An empty vector still yields a frame, one with no records.
	 */
	public byte[] getVerifyCommand(Vector templates, byte RC) {

		byte[][] data = new byte[templates.size()][];
		int len = 0;
		byte[] HEDR2 = new byte[5];

		HEDR2[0] = 0x0F;
		HEDR2[2] = 0x05;
		byte[] formatedData = null;
		int totalSize = 0;

		try {
			for (int i = 0; i < templates.size(); i++) {
				byte[] template = (byte[]) templates.elementAt(i);
				len = template.length;

				byte[] templateSize = FPUtil.getLen(len, false);

				totalSize = totalSize + len + 3;

				data[i] = new byte[len + 3];

				data[i][0] = 0x02;
				data[i][1] = templateSize[0];
				data[i][2] = templateSize[1];

				System.arraycopy(template, 0, data[i], 3, len);
			}

			byte[] totLen = FPUtil.getLen(totalSize + 5, false);

			// One 10-byte template: record 13, totalSize 13, array 28, offset 24 after the loop,
			// CRC over 21 bytes placed at 24 and 25.
			byte[] finData = new byte[totalSize + 5 + 10];

			finData[0] = 0x2;
			finData[1] = (byte) 0x61;
			finData[2] = RC;
			finData[3] = 0x20;
			finData[4] = totLen[0];
			finData[5] = totLen[1];

			System.arraycopy(HEDR2, 0, finData, 6, HEDR2.length);

			int offset = 0x0B;
			int len1 = 0;

			for (int i = 0; i < templates.size(); i++) {
				len1 = data[i].length;

				System.arraycopy(data[i], 0, finData, offset, len1);

				offset += len1;
			}

			byte[] crc = (byte[]) null;
			int i1 = offset - 3;

			try {
				byte[] crcdata = new byte[i1];
				System.arraycopy(finData, 3, crcdata, 0, crcdata.length);

				crc = FPUtil.calculateCRC(crcdata);
			} catch (Exception e) {
				LogMsg.addLog("Exception is :" + e);
			}

			finData[offset] = crc[0];
			finData[offset + 1] = crc[1];

			byte[] stuffData = new byte[offset];
			System.arraycopy(finData, 2, stuffData, 0, stuffData.length);

			byte[] stuffedData = FPUtil.stuffing(stuffData);

			formatedData = new byte[stuffedData.length + 4];
			System
					.arraycopy(stuffedData, 0, formatedData, 2,
							stuffedData.length);

			formatedData[0] = 0x02;
			formatedData[1] = 0x61;

			formatedData[formatedData.length - 2] = 0x1B;
			formatedData[formatedData.length - 1] = 0x03;
		} catch (Exception e) {
			LogMsg.addLog("Exception in get verify command:" + e);
		}

		return formatedData;

	}

}

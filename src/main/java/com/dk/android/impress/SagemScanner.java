/*
 * Talks to a fingerprint scanner through DeviceHandler: commands from the inherited FPCommands
 * builders are sent, each must be answered by an ACK frame carrying the expected value of the
 * counter RC, and the reply frames are then read, unstuffed, CRC-checked, answered with ACK or
 * NACK and joined. Verify, template, image and baud-rate methods go through sendFPPackets,
 * sendFPPackets1 or sendFPPackets2, which call getACKrNACK and then getResponse, getResponse1 or
 * getResponse2. A 0xC1 frame is split by processPacket into a template, queued in fpData for
 * verifyLast, and image data, kept in buffer for getRawImage and getBitmapImage. RC is static,
 * shared by every instance and advanced by each accepted ACK, so each command is built with the
 * value that follows the previous exchange. verifyMatch builds its own multi-template command and
 * splits it into 1024-byte frames when it is too long for one.
 */
package com.dk.android.impress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Vector;

class SagemScanner extends FPCommands implements FPConstants {
	/**
	 * Image size decoded by processPacket from a 0xC1 frame; the starting value 2 gives
	 * totalPackets = 2/1024 + 1 = 1 before any such frame arrives.
	 */
	private int totalSize = 2;
	/**
	 * Templates cut out of 0xC1 frames by processPacket; verifyLast sends them all in one command
	 * and empties the vector once a reply was parsed.
	 */
	private Vector fpData = new Vector(1);
	/**
	 * Consecutive CRC failures inside one receive loop; each loop starts it at 0 and every good
	 * frame resets it.
	 */
	private int ER_COUNT = 0;
	/**
	 * Progress of the current reply: currentPacket counts stored frames, and a 0xC1 frame restarts
	 * it at 1.
	 */
	private int totalPackets = 0;
	private int currentPacket = 0;

	private DeviceHandler localDeviceHandler = null;

	/**
	 * Counter placed in every outgoing command and expected back in its ACK; being static, all
	 * instances share one sequence, and as a byte it wraps from 127 to -128.
	 */
	public static byte RC = 1;
	/**
	 * Reply of the last packet sent by the sendFPPackets methods; stays null when that packet was
	 * not acknowledged.
	 */
	private byte[] res = null;
	/**
	 * Frame kept for getMinutiae: the first frame longer than 25 bytes in a reply, but any later
	 * frame of 25 bytes or less overwrites it.
	 */
	private byte[] resp = null;
	/**
	 * Body of the last stored non-0xC1 frame seen by getResponse, which returns it.
	 */
	private byte[] resp1 = null;
	
	/**
	 * Highest value of raw byte 10, compared unsigned, among short frames whose byte 3 is 0x71;
	 * this class only ever raises it.
	 */
	public byte templateQuality = 0;

	public SagemScanner(DeviceHandler device) {
		localDeviceHandler = device;
	}

	/**
	 * Restarts the shared counter at 1, its initial value, for every instance at once.
	 */
	public static void resetRC() {
		RC = 0x01;
	}

	/**
	 * Sends all templates gathered in fpData and reports true when byte 4 of the reply is 1. Any
	 * exception, including a null reply when the command got no ACK, yields false and leaves
	 * fpData filled; otherwise fpData is emptied whatever the result.
	 */
	public boolean verifyLast() {
		boolean ver = false;
		try {
			byte[] response = null;
			response = verifyFp(fpData);
			if (response[4] == 1) {
				ver = true;
			} else {
				ver = false;
			}

			fpData.removeAllElements();
		} catch (Exception e) {
		}
		return ver;
	}

	/**
	 * sets the Sagem device to 9600 baud date rate
	 */
	public byte resetSagemto9600() {
		byte ackRC = 0x00;
		try {
			localDeviceHandler.send(getReSetBaudCommand(RC), (byte) 0x00, false);
			// Index 2 of the unstuffed frame is the counter byte after STX and packet ID; it is
			// both returned and acknowledged. Without an ACK the method returns 0, and any failure
			// is rethrown as a RuntimeException.
			if (getACKrNACK(RC)) {
				byte[] res = localDeviceHandler.receive((byte) 0x02, (byte) 0x03);
				res = FPUtil.unStuff(res);
				ackRC = res[2];
				sendFpACK(res[2]);
			}
			return ackRC;
		} catch (Exception e) {
			throw new RuntimeException("" + e);
		}
	}

	/**
	 * sets the Sagem device to 15200 baud rate
	 */
	
	public boolean setSagemBaudRate15200() {
		boolean sent = false;
		try {
			localDeviceHandler.send(getBaudSetCommand(RC), (byte) 0x00, false);
			if (getACKrNACK(RC)) {
				// The reply is read as exactly 12 bytes; a NACK or any exception is reported as
				// false.
				byte[] res = localDeviceHandler.receive(12);
				sendFpACK(FPUtil.unStuff(res)[2]);
				sent = true;
			} else {
				sent = false;
			}
		} catch (Exception e) {
			sent = false;
		}
		return sent;
	}

	/**
	 * Sends an ISO verify command and returns the response
	 * 
	 * @param templates
	 * @throws Exception
	 */
	public byte[] verifyFpISO(Vector templates) throws Exception {
		byte command[] = getVerifyISOCommand(templates, RC);
		// Returns the body from getResponse, or null when the command was not acknowledged.
		byte response[] = sendFPPackets(new byte[][] { command }, RC);
		return response;
	}

	/**
	 * Sends a verify command for compressed or uncompressed templates and
	 * returns the response
	 * 
	 * @param templates
	 * @throws Exception
	 */
	public byte[] verifyFp(Vector templates) throws Exception {
		byte command[] = getVerifyISOCommandForCompressedUncompressed(
				templates, RC);
		byte response[] = sendFPPackets(new byte[][] { command }, RC);
		return response;
	}

	/**
	 * returns the Fp template
	 * 
	 * @throws Exception
	 */
	public byte[] getFPTemplate() throws Exception {
		byte command[] = getTemplateCommand(RC);
		byte response[] = sendFPPackets(new byte[][] { command }, RC);
		return response;
	}

	/**
	 * returns the Fp Raw Data
	 * 
	 * @throws Exception
	 */
	public byte[] getFpImage() throws Exception {
		// getResponse1 fills buffer with the image and fpData with the template of the 0xC1 frame,
		// and returns the unstuffed resp frame that getMinutiae also parses.
		byte command[] = getEnrollCommand(RC);
		byte[] response = sendFPPackets1(new byte[][] { command }, RC);
		return response;
	}

	/**
	 * returns the Fp Raw Data
	 * 
	 * @throws Exception
	 */
	public byte[] getFpImage2() throws Exception {
		// Same command and receive path as getFpImage.
		byte command[] = getEnrollCommand(RC);
		byte response[] = sendFPPackets1(new byte[][] { command }, RC);
		return response;
	}

	/**
	 * Sends the packets one by one and get their Responses.
	 * 
	 * @param packets
	 * @param RC
	 * @throws Exception
	 */
	private byte[] sendFPPackets(byte[][] packets, byte RC) throws Exception {
		// Each packet is sent on an emptied input buffer so stale bytes are not taken for its ACK;
		// only an acknowledged packet has its reply read, and res keeps the reply of the last
		// packet only.
		res = null;

		for (int i = 0; i < packets.length; i++) {
			localDeviceHandler.clearBuffer();
			localDeviceHandler.send(packets[i], (byte) 0x00, false);
			if (getACKrNACK(RC)) {
				res = getResponse();
				
			}
		}
		return res;
	}

	/**
	 * Sends the packets one by one and get their Responses.
	 * 
	 * @param packets
	 * @param RC
	 * @throws Exception
	 */
	private byte[] sendFPPackets1(byte[][] packets, byte RC) throws Exception {
		// Same send loop as sendFPPackets, but replies are gathered by getResponse1.
		res = null;

		for (int i = 0; i < packets.length; i++) {
			localDeviceHandler.clearBuffer();
			localDeviceHandler.send(packets[i], (byte) 0x00, false);
			if (getACKrNACK(RC)) {
				res = getResponse1();
			}
		}
		return res;
	}

	/**
	 * Get the ACK/NACK call
	 * 
	 * @throws Exception
	 */
	private boolean getACKrNACK(byte RC) throws Exception {
		// An ACK needs at least 3 bytes, byte 1 equal to 0xE2, and the first unstuffed byte after
		// the 2-byte lead equal to the expected counter. On a match the static RC, not the
		// parameter, is incremented, so the next command is built with the next value.
		boolean z = false;
		byte res[] = localDeviceHandler.receiveACKrNACK();
		if (res.length >= 3) {
			byte rxdRC[] = new byte[(res.length - 2)];
			System.arraycopy(res, 2, rxdRC, 0, rxdRC.length);
			if ((res[1] == (byte) 0xE2)
					&& (FPUtil.unStuff(rxdRC)[0] == RC)) {
				SagemScanner.RC++;
				z = true;
			}
		}
		return z;
	}

	/**
	 * Sends an ACK call to Sagem
	 * 
	 * @param RC
	 */
	public void sendFpACK(byte RC) throws Exception {
		// The value echoed is the counter taken from the received frame, not the static RC.
		byte[] ackCommand = getACKCommand(RC);
		localDeviceHandler.send(ackCommand, (byte) 0x00, false);
	}

	/**
	 * Sends an NACK call to Sagem
	 * 
	 * @param RC
	 */
	public void sendFpNACK(byte RC) throws Exception {
		byte[] nackCommand = getNACK(RC);
		localDeviceHandler.send(nackCommand, (byte) 0x00, false);
	}

	/**
	 * Gets the ACK call
	 * 
	 * @throws Exception
	 */
	private boolean getACK() throws Exception {
		boolean ok = true;
		byte[] response = localDeviceHandler.receive(3);
		if ((response != null) && (response.length == 3)) {
			if (response[1] == -30 && response[3] == RC) {
				RC++;
			} else {
				ok = false;
			}
		} else {
			ok = false;
		}
		return ok;
	}

	private byte[] processPacket(byte[] data) {
		byte[] imgData = null;
		try {
			// Bytes 1 and 2 hold a little-endian size: data[1]=0x00 and data[2]=0x04 give hex
			// 0400, i.e. 1024, so totalPackets becomes 2. A parse failure keeps the previous
			// totalSize.
			byte size[] = { data[2], data[1] };
			totalSize = Integer.parseInt(HexString.bufferToHex(size), 16);

		} catch (Exception e) {
		}
		totalPackets = (totalSize / 1024 + 1);
		currentPacket = 1;
		// The template follows the first FFFFFFFF6E in the hex of the first 20 bytes; two hex
		// digits per byte, so a match at char 6 gives byte offset (6+10)/2 = 8, just past the 5
		// marker bytes. With no match ind is -1 and offset becomes 4.
		String s = HexString.bufferToHex(data, 0, 20);
		int ind = s.indexOf("FFFFFFFF6E");
		int offset = (ind + 10) / 2;
		// A 2-byte length at offset precedes the template, hence the +2 before copying.
		fpTemplate = new byte[FPUtil.getLen(data, offset, false)];
		offset += 2;
		System.arraycopy(data, offset, fpTemplate, 0, fpTemplate.length);
		fpData.addElement(fpTemplate);

		offset += fpTemplate.length;
		// Past the template, 7 bytes are skipped when bytes 7 and 8 beyond it are 0 and 10,
		// otherwise 3; the returned image runs from there to the end, starting with the 12-byte
		// header that getBitmapImage strips.
		if (data[offset + 7] == 0 && data[offset + 8] == 10) {
			offset += 7;
		} else {
			offset += 3;
		}
		byte imgHeader[] = new byte[12];
		System.arraycopy(data, offset, imgHeader, 0, imgHeader.length);
		imgData = new byte[data.length - offset];
		System.arraycopy(data, offset, imgData, 0, imgData.length);
		return imgData;
	}

	private byte fpTemplate[];
	private ByteBuffer buffer = null;

	/**
	 * Builds a response from different packets
	 */
	public byte[] getResponse() throws Exception {
		// Reads frames until one says none follow. Each frame is STX, packet ID, stuffed payload
		// and 2 closing bytes; the unstuffed payload is the counter, the body and 2 CRC bytes.
		byte pac_ID;
		boolean hasNextPacket = false;
		byte[] data = null;
		buffer = new ByteBuffer();
		int packet = 0;
		int attempt = 0;
		ER_COUNT = 0;
		try {

			do {
				byte res[] = localDeviceHandler.receive((byte)2, (byte)3);
				if (res.length == 0 || res == null) {
					// An empty read aborts the whole reply; the catch below logs and rethrows.
					throw new RuntimeException("Not able to receive Sagem Response");
				}

				// Only the first long frame of this call is kept in resp, while short frames
				// always replace it.
				if (res.length > 25) {					
					if (attempt < 1) {
						resp = res;
						attempt++;
					}
				} else {
					// Unsigned compare: with templateQuality 0x50 and byte 10 equal to 0x90, 144 >
					// 80, so it becomes 0x90; signed, 0x90 would be negative and lose.
					if (res[0x03] == 0x71 && (templateQuality & 0xFF) < (res[0x0A] & 0xFF)) {
						templateQuality = res[0x0A];
					}
					resp = res;
					
				}
				pac_ID = res[1];
				// Drops STX, packet ID and the two closing bytes before unstuffing.
				byte[] dataForUnstuff = new byte[res.length - 4];
				System.arraycopy(res, 2, dataForUnstuff, 0,
						dataForUnstuff.length);
				res = null;
				byte unStuffed[] = FPUtil.unStuff(dataForUnstuff);
				// The CRC covers only the body, unstuffed bytes 1 to length-3, leaving out the
				// leading counter and the two CRC bytes.
				byte[] temp = new byte[unStuffed.length - 3];
				System.arraycopy(unStuffed, 1, temp, 0, temp.length);
				byte[] crc = FPUtil.calculateCRC(temp);
				if (crc[0] == unStuffed[unStuffed.length - 2]
						&& crc[1] == unStuffed[unStuffed.length - 1]) {
					sendFpACK(unStuffed[0]);
					ER_COUNT = 0;
					byte functionID = unStuffed[1];
					// The loop goes on while the packet ID marks more frames or the function byte
					// is 0x71; 0x71 frames are acknowledged but add no data here.
					hasNextPacket = FPUtil.hasNextPacket(pac_ID)
							|| functionID == 0x71;
					if (functionID != 0x71) {
						data = new byte[unStuffed.length - 3];
						System.arraycopy(unStuffed, 1, data, 0, data.length);
						// packet ID 0xC1 carries the template followed by the image header
						if (pac_ID != (byte) 0xC1) {
							packet++;
							buffer.appendBytes(data);
							totalPackets = (totalSize / 1024 + 1);
							currentPacket = packet;
							resp1 = data;
							data = null;
						} else {
							packet = 1;
							buffer.appendBytes(processPacket(data));
						}
					}
				} else {
					// Up to three NACKs in a row ask for a resend; a fourth consecutive bad frame
					// is acknowledged and counting restarts. hasNextPacket keeps the value from
					// the last good frame, so a bad first frame ends the loop.
					if (ER_COUNT >= 3) {
						sendFpACK(unStuffed[0]);
						ER_COUNT = 0;
					} else {
						sendFpNACK(unStuffed[0]);
						ER_COUNT++;
					}

				}
			} while (hasNextPacket);
		} catch (Exception e) {
			LogMsg.addLog("Exc in getResponse" + e);
			throw e;
		}
		// resp1 is not cleared per call, so a reply without a stored non-0xC1 frame returns the
		// value from an earlier call.
		return resp1;

	}

	/**
	 * Same frame loop as getResponse, but it empties the input before every frame, stores 0x71
	 * frames too, and returns resp instead of resp1.
	 */
	public byte[] getResponse1() throws Exception {
		byte pac_ID;
		boolean hasNextPacket = false;
		byte[] data = null;
		buffer = new ByteBuffer();
		int packet = 0;
		int attempt = 0;
		ER_COUNT = 0;
		try {

			do {
				localDeviceHandler.clearBuffer();
				byte res[] = localDeviceHandler.receive((byte)2, (byte)3);
				if (res.length == 0 || res == null) {
					throw new RuntimeException("Not able to receive Sagem Response");
				}
				if (res.length > 25) {				
					if (attempt < 1) {
						resp = res;
						attempt++;
					}
				} else {
					if (res[0x03] == 0x71 && (templateQuality & 0xFF) < (res[0x0A] & 0xFF)) {
						templateQuality = res[0x0A];
					}
					resp = res;
					
				}
				pac_ID = res[1];
				byte[] dataForUnstuff = new byte[res.length - 4];
				System.arraycopy(res, 2, dataForUnstuff, 0,
						dataForUnstuff.length);
				res = null;
				byte unStuffed[] = FPUtil.unStuff(dataForUnstuff);
				byte[] temp = new byte[unStuffed.length - 3];
				System.arraycopy(unStuffed, 1, temp, 0, temp.length);
				byte[] crc = FPUtil.calculateCRC(temp);
				if (crc[0] == unStuffed[unStuffed.length - 2]
						&& crc[1] == unStuffed[unStuffed.length - 1]) {
					sendFpACK(unStuffed[0]);
					ER_COUNT = 0;
					byte functionID = unStuffed[1];
					hasNextPacket = FPUtil.hasNextPacket(pac_ID)
							|| functionID == 0x71;
					data = new byte[unStuffed.length - 3];
					System.arraycopy(unStuffed, 1, data, 0, data.length);
					if (pac_ID != (byte) 0xC1) {
						packet++;
						buffer.appendBytes(data);
						totalPackets = (totalSize / 1024 + 1);
						currentPacket = packet;
						data = null;
					} else {
						packet = 1;
						// A 0xC1 frame drops everything buffered so far, so the image in buffer
						// begins with its 12-byte header.
						buffer = new ByteBuffer();
						buffer.appendBytes(processPacket(data));
					}
				} else {
					if (ER_COUNT >= 3) {
						sendFpACK(unStuffed[0]);
						ER_COUNT = 0;
					} else {
						sendFpNACK(unStuffed[0]);
						ER_COUNT++;
					}
				}
			} while (hasNextPacket);

		} catch (Exception e) {
			LogMsg.addLog("Exc in getResponse" + e);
			throw e;
		}
		// The whole frame, STX and packet ID included, is unstuffed and stored back, so later
		// getMinutiae calls read the unstuffed form.
		resp = FPUtil.unStuff(resp);
		return resp;
	}

	/**
	 * Reads a 2-byte length and the template after it from resp, at 0x11 and 0x13 when
	 * isCompresses is false and at 0xD and 0xF otherwise.
	 */
	public byte[] getMinutiae() {
		byte template[] = null;
		int len = 0;
		if (!isCompresses) {
			len = FPUtil.getLen(resp, 0x11, false);
			template = new byte[len];
			System.arraycopy(resp, 0x13, template, 0, len);
		} else {
			len = FPUtil.getLen(resp, 0xD, false);
			template = new byte[len];
			System.arraycopy(resp, 0xF, template, 0, len);
		}
		return template;

	}

	/**
	 * buffer stays null until getResponse or getResponse1 has run; getResponse2 works on a local
	 * buffer and leaves this one as it is.
	 */
	public byte[] getRawImage() {
		return buffer.getBuffer();
	}

	/**
	 * Wraps the raw image in an 8-bit style BMP: 14-byte file header, 40-byte info header,
	 * 256-entry grey palette, then the pixels after the raw 12-byte header. Any failure is logged
	 * and yields null.
	 */
	public Bitmap getBitmapImage() {
		int rfu = 0; // Reserved for future
		int bmoffset = 54 + 1024; // 54 header bytes + 256*4 bytes of color table
		int headersize = 40;
		int planes = 1;
		int comptype = 0;
		int imagesize = 0;
		int hor_res = 0;
		int ver_res = 0;
		int used_colors = 0;
		int imp_colors = 0;

		Bitmap bmp;

		try {
			byte[] rawbuffer = getRawImage();
			int sz = rawbuffer.length;

			// Example: 12 header bytes plus 256×400 pixels make sz = 102412, so filesize = 102412
			// + 1066 = 103478, i.e. 1078 + 102400.
			int filesize = sz + 1024 + 54 - 12; // -12 as the first 12 bytes are
												// stripped from the Raw Data

			byte ver_width = (byte) (((rawbuffer[3] << 8) | (rawbuffer[2])));
			// Bits per pixel come from byte 11 of the raw header.
			int bpp = rawbuffer[11];

			byte[] bmpbuffer = new byte[filesize];
			int j = 0;
			bmpbuffer[j++] = 0x42;// 'B';
			bmpbuffer[j++] = 0x4D;// 'M';
			bmpbuffer[j++] = (byte) filesize;
			bmpbuffer[j++] = (byte) (filesize >> 8);
			bmpbuffer[j++] = (byte) (filesize >> 16);
			bmpbuffer[j++] = (byte) (filesize >> 24);
			bmpbuffer[j++] = (byte) rfu;
			bmpbuffer[j++] = (byte) rfu;
			bmpbuffer[j++] = (byte) rfu;
			bmpbuffer[j++] = (byte) rfu;
			bmpbuffer[j++] = (byte) bmoffset;
			bmpbuffer[j++] = (byte) (bmoffset >> 8);
			bmpbuffer[j++] = (byte) (bmoffset >> 16);
			bmpbuffer[j++] = (byte) (bmoffset >> 24);
			bmpbuffer[j++] = (byte) headersize;
			bmpbuffer[j++] = (byte) (headersize >> 8);
			bmpbuffer[j++] = (byte) (headersize >> 16);
			bmpbuffer[j++] = (byte) (headersize >> 24);
			// width: fixed 256
			bmpbuffer[j++] = 0;
			bmpbuffer[j++] = 1;
			bmpbuffer[j++] = 0;
			bmpbuffer[j++] = 0;
			// height: low byte from the raw header, high byte fixed to 1
			bmpbuffer[j++] = ver_width;
			bmpbuffer[j++] = 1;
			bmpbuffer[j++] = 0;
			bmpbuffer[j++] = 0;
			bmpbuffer[j++] = (byte) planes;
			bmpbuffer[j++] = (byte) (planes >> 8);
			bmpbuffer[j++] = (byte) bpp;
			bmpbuffer[j++] = (byte) (bpp >> 8);
			bmpbuffer[j++] = (byte) comptype;
			bmpbuffer[j++] = (byte) (comptype >> 8);
			bmpbuffer[j++] = (byte) (comptype >> 16);
			bmpbuffer[j++] = (byte) (comptype >> 24);
			// Image size 0 is allowed for uncompressed bitmaps, and 0 used colours means the full
			// palette for the bit depth.
			bmpbuffer[j++] = (byte) imagesize;
			bmpbuffer[j++] = (byte) (imagesize >> 8);
			bmpbuffer[j++] = (byte) (imagesize >> 16);
			bmpbuffer[j++] = (byte) (imagesize >> 24);
			bmpbuffer[j++] = (byte) hor_res;
			bmpbuffer[j++] = (byte) (hor_res >> 8);
			bmpbuffer[j++] = (byte) (hor_res >> 16);
			bmpbuffer[j++] = (byte) (hor_res >> 24);
			bmpbuffer[j++] = (byte) ver_res;
			bmpbuffer[j++] = (byte) (ver_res >> 8);
			bmpbuffer[j++] = (byte) (ver_res >> 16);
			bmpbuffer[j++] = (byte) (ver_res >> 24);
			bmpbuffer[j++] = (byte) used_colors;
			bmpbuffer[j++] = (byte) (used_colors >> 8);
			bmpbuffer[j++] = (byte) (used_colors >> 16);
			bmpbuffer[j++] = (byte) (used_colors >> 24);
			bmpbuffer[j++] = (byte) imp_colors;
			bmpbuffer[j++] = (byte) (imp_colors >> 8);
			bmpbuffer[j++] = (byte) (imp_colors >> 16);
			bmpbuffer[j++] = (byte) (imp_colors >> 24);

			// 256 grey entries of 4 bytes fill exactly the 1024 palette bytes counted in bmoffset.
			for (int i = 0; i <= 255; i++) {
				bmpbuffer[j++] = (byte) i; // B
				bmpbuffer[j++] = (byte) i; // G
				bmpbuffer[j++] = (byte) i; // R
				bmpbuffer[j++] = 0; // Reserved
			}

			// j is 1078 here, matching bmoffset, so pixel data lands where the header says it
			// starts.
			System.arraycopy(rawbuffer, 12, bmpbuffer, j, sz - 12);
			bmp = BitmapFactory.decodeByteArray(bmpbuffer, 0, bmpbuffer.length);
			return bmp;
		} catch (Exception e) {
			LogMsg.addLog("Exception is :" + e);
			bmp = null;
		}
		return bmp;
	}

	/**
	 * Switches the Sagem device to its high baud rate. Has to be called after
	 * setting the application side rate.
	 * 
	 * @throws Exception
	 */
	public void setLMHighBaudRate() throws Exception {
		byte[] setBaud = { 0x7E, (byte) 0xBD, 4, (byte) 0xB9 };
		localDeviceHandler.send(getCommandPacket(setBaud, RC), (byte) 0x00,
				false);
		// The ACK result is not checked; the reply is read and its counter, index 2 after
		// unstuffing, is acknowledged either way.
		getACKrNACK(RC);
		byte data[] = localDeviceHandler.receive((byte)2, (byte)3);
		byte[] unsT = FPUtil.unStuff(data);
		sendFpACK(unsT[2]);

	}

	public byte[] removeHeader(byte[] data) {
		// Input shorter than 3 bytes makes the array size negative and throws.
		byte[] data1 = new byte[data.length - 3];
		System.arraycopy(data, 0x03, data1, 0x00, data1.length);
		return data1;
	}

	public void delay(int secs) {
		try {
			// Thread.sleep takes milliseconds, so the 1300 passed by verifyMatch waits 1.3
			// seconds.
			Thread.sleep(secs);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns -2 on bad input, a device error status or an exception, -1 when an intermediate
	 * fragment is refused, 0 for no match, and the device score + 1 for a match. nooftpls must be
	 * 1..20.
	 */
	public int verifyMatch(byte[] searchTemplate, Vector<byte[]> templates, int nooftpls) {
		// mybuffer1 and mybuffer are the 6 fixed bytes placed before the search template and
		// before each stored template; they differ only in bytes 3 and 4.
		byte[] mybuffer1 = new byte[6];
		mybuffer1[0] = 0x40;
		mybuffer1[1] = 0x02;
		mybuffer1[5] = (byte) 0x6E;
		byte[] mybuffer = new byte[6];
		mybuffer[0] = 0x40;
		mybuffer[1] = 0x02;
		mybuffer[3] = (byte) 0xFF;
		mybuffer[4] = (byte) 0x01;
		mybuffer[5] = (byte) 0x6E;

		int sagemmatchscore = 0;
		byte[] resultBuffer = (byte[]) null;
		try {
			int len = 0;
			int i4 = searchTemplate.length;
			byte buffer4[] = null;
			byte buffer5[] = null;

			if (searchTemplate == null) {
				return -2;
			}
			if (nooftpls == 0 || nooftpls > 20) {
				return -2;
			}

			byte[] mybuffer2 = new byte[1500];
			// Room for the search template and each stored one at 500 bytes apiece, e.g. 2
			// templates give 1500 bytes.
			byte[] gby_tmp = new byte[(nooftpls + 1) * 500];
			if ((gby_tmp) != null) {
				// Bytes 1 and 2 are placeholders for the total length written once the whole body
				// is known.
				gby_tmp[len++] = (byte) 0x23;
				gby_tmp[len++] = (byte) 0x00;
				gby_tmp[len++] = (byte) 0x00;
				gby_tmp[len++] = (byte) 0x05;
				gby_tmp[len++] = (byte) 0x00;
				gby_tmp[len++] = (byte) 0x3F;
				// Each entry is 0x3F, a 2-byte length of template + 8 (6 fixed bytes plus a 2-byte
				// inner length), the fixed bytes, the template length and the template; a 300-byte
				// template gives 308.
				int i = i4 + 8;
				buffer4 = FPUtil.getLen(i, false);
				gby_tmp[len++] = buffer4[0];
				gby_tmp[len++] = buffer4[1];
				for (i = 0; i < mybuffer1.length; i++) {
					gby_tmp[len++] = mybuffer1[i];
				}
				buffer5 = FPUtil.getLen(i4, false);
				gby_tmp[len++] = buffer5[0];
				gby_tmp[len++] = buffer5[1];
				i = 0;
				while (i < i4) {
					gby_tmp[len++] = searchTemplate[i];
					i++;
				}
				for (int i2 = 0; i2 < nooftpls; i2++) {
					byte[] myTemplate = ((byte[]) templates
							.elementAt(i2));
					gby_tmp[len++] = (byte) 0x3F;
					i = myTemplate.length + 8;
					// Entry lengths are capped at 600, so any stored template over 592 bytes
					// returns -2.
					if (i > 600)
						return -2;
					buffer4 = FPUtil.getLen(i, false);
					gby_tmp[len++] = buffer4[0];
					gby_tmp[len++] = buffer4[1];
					for (i = 0; i < mybuffer.length; i++) {
						gby_tmp[len++] = mybuffer[i];
					}
					buffer5 = FPUtil.getLen(myTemplate.length, false);
					gby_tmp[len++] = buffer5[0];
					gby_tmp[len++] = buffer5[1];
					for (i = 0; i < myTemplate.length; i++) {
						gby_tmp[len++] = myTemplate[i];
					}

				}

				// The stored length leaves out the command byte and the 2 length bytes: len 700
				// stores 697.
				buffer4 = FPUtil.getLen(len - 3, false);
				gby_tmp[1] = buffer4[0];
				gby_tmp[2] = buffer4[1];
				// One frame: counter, body and CRC are stuffed and framed by STX, packet ID 0x61
				// and the 1B 03 closing bytes, then sendFPPackets2 waits for the ACK and reads the
				// reply.
				if (len <= 1024) {
					System.arraycopy(gby_tmp, 0, mybuffer2, 3, len);
					byte[] packet = new byte[len];
					System.arraycopy(gby_tmp, 0, packet, 0, len);
					byte[] crcBuffer = FPUtil.calculateCRC(packet);
					byte[] comdcode = new byte[len + 3];
					comdcode[0] = RC;
					System.arraycopy(packet, 0, comdcode, 1, packet.length);
					comdcode[comdcode.length - 2] = crcBuffer[0];
					comdcode[comdcode.length - 1] = crcBuffer[1];
					byte[] Stuffcomdcode = FPUtil.stuffing(comdcode);
					byte[] temp = new byte[Stuffcomdcode.length + 4];
					System.arraycopy(Stuffcomdcode, 0, temp, 2, Stuffcomdcode.length);
					temp[0] = 0x02;
					temp[1] = 0x61;
					temp[temp.length - 2] = 0x1B;
					temp[temp.length - 1] = 0x03;
					byte[][] resultbyte = new byte[][] { temp };
					resultBuffer = this.sendFPPackets2(resultbyte, RC);
					localDeviceHandler.clearBuffer();
				} else {
					// Chunk count: len 2500 gives resultInt 2 and remainder 452, so chunks hold
					// 1024, 1024 and 452 bytes; len 2048 gives 2 - 1 = 1, so two full chunks.
					int resultInt = len / 1024;
					int remainder = len % 1024;
					if (remainder == 0) {
						resultInt--;
					}
					for (int pk = 0; pk <= resultInt; pk++) {
						mybuffer2 = new byte[1500];
						int result = 0;
						// The first chunk, packet ID 0x41, is sent directly, so RC is advanced by
						// hand here; after 1.3 s one reply is read, and one whose byte 1 is not
						// 0xE2 (-30) aborts with -1, while a null read is let through.
						if (pk == 0) {
							System.arraycopy(gby_tmp, 0, mybuffer2, 3, 1024);
							byte[] packet = new byte[1024];
							System.arraycopy(gby_tmp, 0, packet, 0, 1024);
							byte[] crcBuffer = FPUtil.calculateCRC(packet);
							byte[] comdcode = new byte[packet.length + 3];
							comdcode[0] = RC;
							System.arraycopy(packet, 0, comdcode, 1,
									packet.length);
							comdcode[comdcode.length - 2] = crcBuffer[0];
							comdcode[comdcode.length - 1] = crcBuffer[1];
							byte[] Stuffcomdcode = FPUtil
									.stuffing(comdcode);
							byte[] temp = new byte[Stuffcomdcode.length + 4];
							System.arraycopy(Stuffcomdcode, 0, temp, 2,
									Stuffcomdcode.length);
							temp[0] = 0x02;
							temp[1] = 0x41;
							temp[temp.length - 2] = 0x1B;
							temp[temp.length - 1] = 0x03;
							localDeviceHandler.send(temp, (byte) 0, false);
							RC++;
							delay(1300);
							byte[] tempbuffer = localDeviceHandler.receiveOnce();
							if (tempbuffer != null) {
								if (tempbuffer[1] != -30) {
									return -1;
								}
							}
							localDeviceHandler.clearBuffer();
						} else if (pk == resultInt) {
							if (remainder > 0) {
								result = len - resultInt * 1024;
								System.arraycopy(gby_tmp, resultInt * 1024,mybuffer2, 3, result);
								byte[] packet = new byte[result];
								System.arraycopy(gby_tmp, resultInt * 1024,packet, 0, result);
								byte[] crcBuffer = FPUtil.calculateCRC(packet);
								byte[] comdcode = new byte[packet.length + 3];
								comdcode[0] = RC;
								System.arraycopy(packet, 0, comdcode, 1,packet.length);
								comdcode[comdcode.length - 2] = crcBuffer[0];
								comdcode[comdcode.length - 1] = crcBuffer[1];
								byte[] Stuffcomdcode = FPUtil
										.stuffing(comdcode);
								byte[] temp = new byte[Stuffcomdcode.length + 4];
								System.arraycopy(Stuffcomdcode, 0, temp, 2,
										Stuffcomdcode.length);
								temp[0] = 0x02;
								temp[1] = 0x21;
								temp[temp.length - 2] = 0x1B;
								temp[temp.length - 1] = 0x03;
								byte[][] resultbyte = new byte[][] { temp };
								resultBuffer = this.sendFPPackets2(resultbyte, RC);
								localDeviceHandler.clearBuffer();
							} else {
								result = len - resultInt * 1024;
								System.arraycopy(
										gby_tmp,
										resultInt * 1024,
										mybuffer2, 3, result);
								byte[] packet = new byte[result];
								System.arraycopy(
										gby_tmp,
										resultInt * 1024,
										packet, 0, result);
								byte[] crcBuffer = FPUtil.calculateCRC(packet);
								byte[] comdcode = new byte[packet.length + 3];
								comdcode[0] = RC;
								System.arraycopy(packet, 0, comdcode, 1,
										packet.length);
								comdcode[comdcode.length - 2] = crcBuffer[0];
								comdcode[comdcode.length - 1] = crcBuffer[1];
								byte[] Stuffcomdcode = FPUtil
										.stuffing(comdcode);
								byte[] temp = new byte[Stuffcomdcode.length + 4];
								System.arraycopy(Stuffcomdcode, 0, temp, 2,
										Stuffcomdcode.length);
								temp[0] = 0x02;
								temp[1] = 0x21;
								temp[temp.length - 2] = 0x1B;
								temp[temp.length - 1] = 0x03;
								byte[][] resultbyte = new byte[][] { temp };
								resultBuffer = this.sendFPPackets2(resultbyte, RC);
								localDeviceHandler.clearBuffer();
							}
						} else {
							// Middle chunks use packet ID 0x01 and the same hand-run send, counter
							// step and ACK check, with a 1.5 s wait.
							System.arraycopy(gby_tmp, pk * 1024, mybuffer2, 3, 1024);
							byte[] packet = new byte[1024];
							System.arraycopy(gby_tmp, pk * 1024, packet, 0, 1024);
							byte[] crcBuffer = FPUtil.calculateCRC(packet);
							byte[] comdcode = new byte[packet.length + 3];
							comdcode[0] = RC;
							System.arraycopy(packet, 0, comdcode, 1,packet.length);
							comdcode[comdcode.length - 2] = crcBuffer[0];
							comdcode[comdcode.length - 1] = crcBuffer[1];
							byte[] Stuffcomdcode = FPUtil.stuffing(comdcode);
							byte[] temp = new byte[Stuffcomdcode.length + 4];
							System.arraycopy(Stuffcomdcode, 0, temp, 2,
									Stuffcomdcode.length);
							temp[0] = 0x02;
							temp[1] = 0x01;
							temp[temp.length - 2] = 0x1B;
							temp[temp.length - 1] = 0x03;
							localDeviceHandler.send(temp, (byte) 0, false);
							RC++;
							delay(1500);
							byte[] tempbuffer = localDeviceHandler
									.receiveOnce();
							if (tempbuffer != null) {
								if (tempbuffer[1] != -30) {
									return -1;
								}
							}
							localDeviceHandler.clearBuffer();
						}
					}
				}
				localDeviceHandler.clearBuffer();

				// resultBuffer is the raw last frame from getResponse2; if the last frame got no
				// ACK it is null, this read throws and the catch returns -2. A 0x05 at the checked
				// position leads to -2 when byte 6 or 7 is 0xFA, else 0.
				if ((resultBuffer[2] == 0x1B && resultBuffer[5] == 0x05)
						|| (resultBuffer[2] != 0x1B && resultBuffer[4] == 0x05)) {
					if (resultBuffer[6] == (byte) 0xFA || resultBuffer[7] == (byte) 0xFA) {
						return -2;
					}
				} else {
					int gt = 0;
					// When byte 2 is 0x1B every later index is read one position further on.
					if (resultBuffer[2] == 0x1B) {
						gt = 1;
					}
					// Byte 0x23 echoes the command byte; with 0x03 next, a flag of 1 and a score
					// byte other than 0xFF the result is score + 1, e.g. 0x2A gives 43, and
					// otherwise 0.
					if (resultBuffer[3 + gt] == 0x23) {
						if (resultBuffer[4 + gt] == 0x03) {
							if (resultBuffer[7 + gt] == 0x01
									&& resultBuffer[8 + gt] != (byte) 0xFF) {
								sagemmatchscore = resultBuffer[8 + gt] + 1;
								return sagemmatchscore;
							}
							return 0;
						}
						return sagemmatchscore;
					}
					return -2;
				}
				return sagemmatchscore;
			}
			return -2;
		} catch (Exception e) {
			LogMsg.addLog("Exception in Verify Match :" + e);
			e.printStackTrace();
			return -2;
		}
	}

	/**
	 * Same send loop as sendFPPackets, but replies are gathered by getResponse2.
	 */
	private byte[] sendFPPackets2(byte[][] packets, byte RC) throws Exception {
		res = null;
		for (int i = 0; i < packets.length; i++) {
			localDeviceHandler.clearBuffer();
			localDeviceHandler.send(packets[i], (byte) 0x00, false);
			if (getACKrNACK(RC)) {
				res = getResponse2();
			}
		}
		return res;
	}

	/**
	 * Same frame loop as getResponse with a local buffer, so getRawImage is unaffected; a 0xC1
	 * frame still runs processPacket, which adds its template to fpData.
	 */
	public byte[] getResponse2() throws Exception {
		byte pac_ID;
		boolean hasNextPacket = false;
		byte[] data = null;
		ByteBuffer buffer = new ByteBuffer();

		int packet = 0;
		ER_COUNT = 0;
		try {

			byte[] res;
			do {
				byte response[] = localDeviceHandler.receive((byte)2, (byte)3);
				if (response.length == 0 || response == null) {
					throw new RuntimeException(
							"Not able to receive Sagem Response");
				}
				LogMsg.addLog("Got STX & ETX");
				res = response;
				pac_ID = response[1];
				byte[] dataForUnstuff = new byte[response.length - 4];
				System.arraycopy(response, 2, dataForUnstuff, 0,
						dataForUnstuff.length);
				response = null;
				byte unStuffed[] = FPUtil.unStuff(dataForUnstuff);
				byte[] temp = new byte[unStuffed.length - 3];
				System.arraycopy(unStuffed, 1, temp, 0, temp.length);
				byte[] crc = FPUtil.calculateCRC(temp);
				if (crc[0] == unStuffed[unStuffed.length - 2]
						&& crc[1] == unStuffed[unStuffed.length - 1]) {
					sendFpACK(unStuffed[0]);
					ER_COUNT = 0;
					byte functionID = unStuffed[1];
					hasNextPacket = FPUtil.hasNextPacket(pac_ID)
							|| functionID == 0x71;
					if (functionID != 0x71) {
						data = new byte[unStuffed.length - 3];
						System.arraycopy(unStuffed, 1, data, 0, data.length);
						if (pac_ID != (byte) 0xC1) {
							packet++;
							buffer.appendBytes(data);
							totalPackets = (totalSize / 1024 + 1);
							currentPacket = packet;
							data = null;
						} else {
							packet = 1;
							buffer.appendBytes(processPacket(data));
						}
					}
				} else {
					if (ER_COUNT >= 3) {
						sendFpACK(unStuffed[0]);
						ER_COUNT = 0;
					} else {
						sendFpNACK(unStuffed[0]);
						ER_COUNT++;
					}

				}
			} while (hasNextPacket);
			// The last frame is returned as received, still stuffed and framed, and verifyMatch
			// indexes it directly.
			return res;

		} catch (Exception e) {
			LogMsg.addLog("Exc in getResponse" + e);
			throw e;
		}
	}
}

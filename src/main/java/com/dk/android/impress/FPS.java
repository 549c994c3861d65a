package com.dk.android.impress;

import android.graphics.Bitmap;

import java.util.Vector;

/**
 * This class is used to perform the finger print related operations
 * 
 */

public class FPS {

	/**
	 * Most operations report through returnCode and returnMsg, which hold only the outcome of the
	 * latest call.
	 */
	private DeviceHandler localDeviceHandler = null;
	private SagemScanner sagem = null;

	/**
	 * Variable to hold ReturnMsg
	 */
	private Vector returnMsg = new Vector();

	/**
	 * Variable to hold ReturnCode
	 */
	private int returnCode = 0x00;
	/**
	 * Holds one of the FPTEMPLATE_* codes (5 to 8), or 0 when the last capture gave no band.
	 */
	private int quality;

	/**
	 * Constructor
	 * 
	 * @param mPeripheralHandler
	 */
	public FPS(DeviceHandler mPeripheralHandler) {

		this.localDeviceHandler = mPeripheralHandler;
		sagem = new SagemScanner(localDeviceHandler);
	}// end of constructor

	/**
	 * Return the status of operation
	 * 
	 * @return int Return code
	 */
	public int getReturnCode() {
		return returnCode;
	} // end getReturnCode

	/**
	 * Message Bundle is returned
	 * 
	 * @return Vector Return Message
	 */
	public Vector getReturnMsg() {
		return returnMsg;
	}// end getReturnMsg

	/**
	 * Vector of Messages is returned
	 * 
	 * @return String Return Message
	 */
	public String getReturnMsgStr() {
		// Each message is followed by a newline. With no messages the result is an empty string.
		StringBuilder temp = new StringBuilder();
		for (int i = 0; i < returnMsg.size(); i++)
			temp.append(returnMsg.elementAt(i) + "\n");
		return temp.toString();
	}

	/**
	 * Reset the Return Codes
	 */
	private void resetReturnCodes() {
		returnCode = NO_ERROR;
		returnMsg.removeAllElements();
	}// end resetReturnCodes

	/**
	 * This method turns on the finger print scanner of IMPRESS
	 * 
	 * @return bollean true if successful else false
	 */
	public boolean enterFPSMode() {

		boolean result = false;
		resetReturnCodes();

		// Static flag; when it is false no command is sent.
		if (!(BluetoothDeviceHandler.fpsPeripheral)) {
			returnCode = PERIPHERAL_NOT_SUPPORTED;
			returnMsg.addElement("FPS Peripheral Not Supported");
		} else {
			byte[] response;
			localDeviceHandler.clearBuffer();
			response = localDeviceHandler.send(HexString
					.hexToBuffer("8ac991045c"),
					(byte) 1, false);
			if (response == null) {
				returnCode = FAILED;
				returnMsg.addElement("enterFPSMode Failed with General Error");
			} else {
				delay(1000);
				// The first reply byte 0x80 marks success. It is read only after the one-second
				// wait.
				if (response[0] == (byte) 0x80) {
					LogMsg.addLog("Entering FPS Mode Success");
					returnMsg.addElement("Entering FPS Mode Success");
					result = true;
				} else {
					LogMsg.addLog("Entering FPS Mode Failed");
					returnMsg.addElement("Entering FPS Mode Failed");
					returnCode = FAILED;
				}
			}
		}

		return result;

	}// end of enterFPS mode

	/**
	 * This method captures the finger print scanner of IMPRESS and returns FP
	 * template data in byte array format
	 * 
	 * @return byte FP template
	 */
	public byte[] captureFP() {

		resetReturnCodes();
		localDeviceHandler.clearBuffer();
		byte[] check = null;
		byte[] template = null;
		byte[] fpsData = null;
		try {
			// Zeroed before the request so a failed capture does not report the quality of the
			// previous one.
			sagem.templateQuality = 0;
			this.quality = 0;
			check = sagem.getFPTemplate();
			if (check == null) {
				returnCode = FAILED;
				returnMsg
						.addElement("captureFP Failed with General Error");
				return null;
			} else {
				// A value of 0, or one that falls in no band, leaves quality at 0 and adds no
				// quality message. The quality message stays in returnMsg even if the reply is
				// rejected below.
				int q = sagem.templateQuality & 0xFF;
				if (q > 0 && q < 40) {
			
					returnMsg.addElement("FPTemplate Not Good");
					this.quality = FPTEMPLATE_NOT_GOOD;
				} else if (q >= 40
						&& q <= 120) {
			
					returnMsg.addElement("FPTemplate Quality Good");
					this.quality = FPTEMPLATE_QUALITY_GOOD;
				} else if (q > 120
						&& q <= 200) {
				
					returnMsg.addElement("FPTemplate Quality Very Good");
					this.quality = FPTEMPLATE_QUALITY_VERYGOOD;
				} else if (q > 200
						&& q <= 255) {
					returnMsg.addElement("FPTemplate Quality Best");
					this.quality = FPTEMPLATE_QUALITY_BEST;
				}
				fpsData = check;

				// byte 3 holds 0xFA when the device reports an error
				if (!(HexString.bufferToHex(fpsData, 3, 1)
						.equalsIgnoreCase("FA"))) {
					LogMsg.addLog("Enroll FPS Success");
					// The length is two bytes read low byte first: bytes 10 = 0x34 and 11 = 0x02
					// give 0x0234 = 564 template bytes. A reply shorter than 12 bytes throws here
					// and ends in the catch with FAILED.
					int len = FPUtil.getLen(fpsData,
							10, false);
					// The payload starts at offset 12, so a length above what remains is rejected
					// here instead of letting arraycopy throw.
					if (len > fpsData.length - 12) {
						LogMsg.addLog("Invalid template length in response");
						returnMsg.addElement("Capture FPS Failed");
						returnCode = FAILED;
						return null;
					}
					template = new byte[len];
					System.arraycopy(fpsData, 12,
							template, 0, len);
					returnMsg.addElement("Capture FPS Success");
				} else {
					LogMsg.addLog("Enroll FPS Failed");
					returnMsg.addElement("Capture FPS Failed");
					returnCode = ENROLL_FAILED;
				}
			}
		} catch (Exception e) {
			LogMsg.addLog("Exception in Capture" + e);
			returnMsg.addElement("Exception in CaptureFP" + e);
			returnCode = FAILED;
		}
		return template;
	}// end of capture FP

	/**
	 * This method captures image of FP scanner of IMPRESS in compressed format
	 * 
	 * @return byte Image bytes
	 */
	public byte[] captureWithImageCompressed() {

		resetReturnCodes();
		localDeviceHandler.clearBuffer();
		byte[] template = null;
		byte[] check;
		byte[] fpsData;
		// Static flag, set before the request and left set for every later call until another
		// capture changes it.
		FPCommands.isCompresses = true;
		try {
			sagem.templateQuality = 0;

			this.quality = 0;

			check = sagem.getFpImage();

			if (check == null) {
				returnCode = FAILED;
				returnMsg
						.addElement("captureWithImageCompressed Failed with General Error");
				return null;
			} else {
				int q = sagem.templateQuality & 0xFF;
				if (q > 0 && q < 40) {
				
					returnMsg.addElement("FPTemplate Not Good");
					this.quality = FPTEMPLATE_NOT_GOOD;
				} else if (q >= 40
						&& q <= 120) {
					
					returnMsg.addElement("FPTemplate Quality Good");
					this.quality = FPTEMPLATE_QUALITY_GOOD;
				} else if (q > 120
						&& q <= 200) {
				
					returnMsg.addElement("FPTemplate Quality Very Good");
					this.quality = FPTEMPLATE_QUALITY_VERYGOOD;
				} else if (q > 200
						&& q <= 255) {
				
					returnMsg.addElement("FPTemplate Quality Best");
					this.quality = FPTEMPLATE_QUALITY_BEST;
				}

				fpsData = check;

				// This reply has a different layout from captureFP: error flag at byte 6, two-byte
				// low-first length at 13 and 14, image from 15.
				if (!(HexString.bufferToHex(fpsData, 6,
						1).equalsIgnoreCase("FA"))) {
					LogMsg.addLog("Capture FPS with image compressedSuccess");
					int len = FPUtil
							.getLen(
									fpsData,
									13,
									false);
					if (len > fpsData.length - 15) {
						LogMsg.addLog("Invalid image length in response");
						returnMsg
								.addElement("Capture FPS with image compressed Failed");
						returnCode = FAILED;
						return null;
					}
					template = new byte[len];
					System
							.arraycopy(fpsData,
									15,
									template, 0, len);
					returnMsg
							.addElement("Capture FPS with image compressed Success");
				} else {
					LogMsg.addLog("Capture FPS with image compressed Failed");
					returnMsg
							.addElement("Capture FPS with image compressed Failed");
					returnCode = ENROLL_FAILED;
				}
			}
		} catch (Exception e) {
			LogMsg.addLog("Exception is " + e);
			returnMsg
					.addElement("Exception in captureWithImageCompressed " + e);
			returnCode = FAILED;
		}

		return template;

	}// end of captureWithImageCompressed

	/**
	 * This method captures image of FP scanner of IMPRESS in uncompressed format
	 * 
	 * @return byte Uncompressed Image
	 */
	public byte[] captureWithImageUnCompressed() {

		resetReturnCodes();
		localDeviceHandler.clearBuffer();
		byte[] template = null;
		byte[] check;
		localDeviceHandler.clearBuffer();
		// Static flag, set before the request and left cleared until captureWithImageCompressed
		// sets it again.
		FPCommands.isCompresses = false;
		byte[] fpsData = null;

		try {
			sagem.templateQuality = 0;
			this.quality = 0;
			check = sagem.getFpImage2();
			if (check == null) {
				returnCode = FAILED;
				returnMsg
						.addElement("captureWithImageUnCompressed Failed with General Error");
				return null;
			} else {
				int q = sagem.templateQuality & 0xFF;
				if (q > 0 && q < 40) {
				
					returnMsg.addElement("FPTemplate Not Good");
					this.quality = FPTEMPLATE_NOT_GOOD;
				} else if (q >= 40
						&& q <= 120) {
				
					returnMsg.addElement("FPTemplate Quality Good");
					this.quality = FPTEMPLATE_QUALITY_GOOD;
				} else if (q > 120
						&& q <= 200) {
				
					returnMsg.addElement("FPTemplate Quality Very Good");
					this.quality = FPTEMPLATE_QUALITY_VERYGOOD;
				} else if (q > 200
						&& q <= 255) {
				
					returnMsg.addElement("FPTemplate Quality Best");
					this.quality = FPTEMPLATE_QUALITY_BEST;
				}

				fpsData = check;

				// Error flag at byte 6, two-byte low-first length at 17 and 18, image from 19; the
				// check below keeps the copy inside the reply.
				if (!(HexString.bufferToHex(fpsData, 6,
						1).equalsIgnoreCase("FA"))) {
					LogMsg.addLog("Enroll FPS Success");
					int len = FPUtil
							.getLen(
									fpsData,
									17,
									false);
					if (len > fpsData.length - 19) {
						LogMsg.addLog("Invalid image length in response");
						returnMsg
								.addElement("Capture FPS with image uncompressed Failed");
						returnCode = FAILED;
						return null;
					}
					template = new byte[len];
					System
							.arraycopy(fpsData,
									19,
									template, 0, len);
					returnMsg
							.addElement("Capture FPS with image uncompressed Success");
				} else {
					LogMsg.addLog("Enroll FPS Failed");
					returnMsg
							.addElement("Capture FPS with image uncompressed Failed");
					returnCode = ENROLL_FAILED;
				}
			}
		} catch (Exception e) {
			LogMsg.addLog("Exception in captureWithImageUnCompressed " + e);
			returnMsg.addElement("Exception in Capture" + e);
			returnCode = FAILED;
		}

		return template;
	}// end of captureWithImageUnCompressed

	/**
	 * This method performs FP Verification with template given as input
	 * parameter Returns True if Successful verify else False
	 * 
	 * @return boolean FP verification status
	 */
	public boolean basicVerify(byte[] template) {

		boolean result = false;
		Vector v;
		byte[] response;
		localDeviceHandler.clearBuffer();
		resetReturnCodes();
		// null is logged but adds no returnMsg entry.
		if (template == null) {
			LogMsg.addLog("Data is null");
			returnCode = VERIFY_FAILED;
		} else {
			try {
				v = new Vector();
				v.addElement(template);
				response = sagem.verifyFpISO(v);
				if (response == null) {
					returnMsg
							.addElement("Verify FPS Failed, Failed to get FP from IMPRESS");
					returnCode = VERIFY_FAILED;
				} else {
					delay(1000);
					boolean fpv = false;
					// Byte 4 equal to 1 means a match. A reply of 4 bytes or fewer counts as a
					// failed verification, not an error.
					if (response.length > 4) {
						if (response[4] == 1)
							fpv = true;
						else
							fpv = false;
					}
					if (fpv) { // verification succeeded
						LogMsg.addLog("Verify FPS Success");
						returnMsg.addElement("Verify FPS Success");
						returnCode = VERIFY_SUCCESSFUL;
						result = true;

					} else { // verification failed
						LogMsg.addLog("Verify FPS Failed");
						returnMsg.addElement("Verify FPS Failed");
						returnCode = VERIFY_FAILED;
					}
				}
			} catch (Exception e) {
				LogMsg.addLog(e + "");
				returnCode = FAILED;
				returnMsg.addElement("Exception in verify");
			}
		}
		return result;
	}// end basicVerify

	/**
	 * Verifies against the given template. null gives VERIFY_FAILED with a log line but no
	 * returnMsg entry.
	 */
	public boolean verifyWithImageCompressed(byte[] template) {

		boolean result = false;
		Vector v;
		byte[] response;
		resetReturnCodes();
		localDeviceHandler.clearBuffer();

		try {
			if (template == null) {
				LogMsg.addLog("Data is null");
				returnCode = VERIFY_FAILED;
			} else {
				v = new Vector();
			
				v.addElement(template);
				response = sagem.verifyFp(v);
				if (response == null) {
					returnMsg
							.addElement("Verify FPS Failed, Failed to get FP from IMPRESS");
					returnCode = VERIFY_FAILED;
				} else {
					delay(1000);
					boolean fpv = false;
					if (response.length > 4) {
						if (response[4] == 1)
							fpv = true;
						else
							fpv = false;
					}
					if (fpv) { // verification succeeded
						LogMsg.addLog("Verify FPS Success");
						returnMsg
								.addElement("Verify FPS with image compressed Success");
						returnCode = VERIFY_SUCCESSFUL;

						result = true;
					} else { // verification failed
						LogMsg.addLog("Verify FPS Failed");

						returnMsg
								.addElement("Verify FPS with image compressed  Failed");
						returnCode = VERIFY_FAILED;
					}
				}
			}
		} catch (Exception e) {
			LogMsg.addLog(e + "");
			returnCode = FAILED;
			returnMsg.addElement("Exception in verify");
		}
		return result;
	}

	/**
	 * Sends the same verifyFp request as verifyWithImageCompressed; only the messages differ. null
	 * gives VERIFY_FAILED with no log or message.
	 */
	public boolean verifyWithImageUncompressed(byte[] template) {
		boolean result = false;
		Vector v;
		byte[] response;
		localDeviceHandler.clearBuffer();
		resetReturnCodes();

		try {
			if (template == null) {
				returnCode = VERIFY_FAILED;
			} else {
				v = new Vector();
				v.addElement(template);
				response = sagem.verifyFp(v);
				if (response == null) {
					returnMsg
							.addElement("Verify FPS Failed, Failed to get FP from IMPRESS");
					returnCode = VERIFY_FAILED;
				} else {
					delay(1000);
					boolean fpv = false;
					if (response.length > 4) {
						if (response[4] == 1)
							fpv = true;
						else
							fpv = false;
					}
					if (fpv) { // verification succeeded
						LogMsg.addLog("Verify FPS Success");
						returnMsg
								.addElement("Verify FPS with image uncompressed Success");
						returnCode = VERIFY_SUCCESSFUL;

						result = true;

					} else { // verification failed
						LogMsg.addLog("Verify FPS Failed");
						returnMsg
								.addElement("Verify FPS with image uncompressed Failed");
						returnCode = VERIFY_FAILED;
					}
				}
			}
		} catch (Exception e) {
			LogMsg.addLog(e + "");
			returnCode = FAILED;
			returnMsg.addElement("Exception in verify");
		}
		return result;
	}// end verifyWithImageUncompressed

	/**
	 * This method performs single FP verification as against bulk templates
	 * This method kept as common verification method for both cases
	 * 
	 * @param templates
	 * @return index
	 */
	public int verifyWithBulkFP(Vector<byte[]> templates) {
		byte[] capturedFP = null;
		int index = -1;
		resetReturnCodes();
		localDeviceHandler.clearBuffer();

		// Accepts 1 to 20 templates inclusive.
		if (templates == null || (templates.size() < 1)
				|| (templates.size() > 20)) { // bounds check
			returnMsg.addElement("templates have to be > 0 and < 20");
			returnCode = INVALID_NO_OF_TEMPLATES;
		} else {
			// captureFP resets returnCode and returnMsg, and matchFP resets them again, so only
			// matchFP's messages survive this call.
			capturedFP = captureFP();
			int retCode = getReturnCode();

			if (retCode == NO_ERROR) { // capture of FP successful
				index = matchFP(capturedFP, templates);
			} else {
				// Every capture failure, including exceptions reported as FAILED, is reported here
				// as ENROLL_FAILED.
				returnCode = ENROLL_FAILED;
				returnMsg.addElement("capture of Finger Print failed");
			}
		}
		return index;
	}

	/**
	 * This method matches a captured FP template against bulk templates
	 * This method kept as common verification method for both cases
	 * 
	 * @param capturedFP captured template
	 * @param templates reference templates
	 * @return int result of the match, -1 on error
	 */
	public int matchFP(byte[] capturedFP, Vector<byte[]> templates) {

		resetReturnCodes();
		localDeviceHandler.clearBuffer();
		byte[] finalSearchTemplate = null;
		Vector<byte[]> finalTemplates = null;
		int retValue = -1;
		if (templates == null || (templates.size() < 1)
				|| (templates.size() > 20)) { // bounds check
			returnMsg.addElement("templates have to be > 0 and <= 20");
			returnCode = INVALID_NO_OF_TEMPLATES;
		} else {

			int referenceTempateNo = templates.size();

			finalTemplates = new Vector<byte[]>();
			for (int i = 0; i < referenceTempateNo; i++) {
				if (templates.elementAt(i) != null)
					finalTemplates.addElement(templates.elementAt(i));
			} // end of building final template
			// Checked after the count check, so a bad count is reported first even when capturedFP
			// is null.
			if (capturedFP == null) {

				returnCode = FAILED;
				LogMsg.addLog("verify Operation incomplete");
				returnMsg.addElement("verify Operation incomplete");
				return retValue;
			}
			finalSearchTemplate = capturedFP;

			// The count passed is the size before null entries were dropped, so it can exceed
			// finalTemplates.size().
			retValue = sagem.verifyMatch(finalSearchTemplate, finalTemplates,
					referenceTempateNo);

			// A positive value is returned as is with NO_ERROR, and 0 means no match. -2 is turned
			// into -1 with FAILED. Any other negative value is returned unchanged with returnCode
			// left at NO_ERROR.
			if (retValue > 0) {

				returnCode = 0x00;
				LogMsg.addLog("verify Success");
				returnMsg.addElement("verify Success");
			} else if (retValue == 0) {

				returnCode = NO_MATCH_FOUND;
				LogMsg.addLog("No Match found");
				returnMsg.addElement("No Match found");
			} else if (retValue == -1) {

				returnCode = VERIFY_INVALID_RESPONSE;
				LogMsg.addLog("Invalid Response for Verify Operation");
				returnMsg.addElement("Invalid Response for Verify Operation");
				retValue = -1;
			} else if (retValue == -2) {

				returnCode = FAILED;
				LogMsg.addLog("verify Operation incomplete");
				returnMsg.addElement("verify Operation incomplete");
				retValue = -1;
			}

		} // end of bounds else
		return retValue;
	}

	/**
	 * This method turns off the finger print scanner of IMPRESS
	 * 
	 * @return boolean true if successful else false
	 */
	public boolean exitFPSMode() {

		resetReturnCodes();
		// The reply of send is not checked, so this always reports success.
		localDeviceHandler.send(
				HexString.hexToBuffer("8ac992045f"),
				(byte) 0, false);
		LogMsg.addLog("Exit from FPS Mode Success");
		returnMsg.addElement("Exit from FPS Mode Success");

		return true;

	}// end exit fps mode

	/**
	 * This method gives the quality of FP template
	 * 
	 * @return int quality
	 */
	public int getTemplateQuality() {

		return this.quality;
	}

	/**
	 * This method gives the raw quality value reported by the scanner
	 * 
	 * @return byte NFIQ
	 */
	public byte getNFIQ() {

		// Raw value from the last capture. Every capture zeroes it first, so 0 follows a capture
		// that reported none.
		return sagem.templateQuality;
	}

	/**
	 * This method gives the minituae data of FP template
	 * 
	 * @return byte minuatie data
	 */
	public byte[] getMinutiae() {
		// This does not reset the codes. On success returnCode keeps the previous operation's
		// value, and messages are appended.
		byte[] template = null;
		try {

			template = sagem.getMinutiae();

		} catch (Exception e) {
			LogMsg.addLog("Exception is " + e);
			returnMsg.addElement("Exception in getMinutiae " + e);
			returnCode = FAILED;
		}
		return template;

	}

	/**
	 * This method gives the raw image of IMPRESS device from FP scanner
	 * 
	 * @return byte raw image
	 */
	public byte[] getRawImage() {
		byte[] imageData = null;
		try {

			imageData = sagem.getRawImage();
		} catch (Exception e) {
			LogMsg.addLog("Exception is " + e);
			returnMsg.addElement("Exception in getRawImage " + e);
			returnCode = FAILED;
		}
		return imageData;
	}

	/**
	 * This method gives the Bitmap image of IMPRESS device from FP scanner
	 * 
	 * @return Bitmap FP Bitmap image
	 */
	public Bitmap getBitmapImage() {

		try {

			// This does not reset the codes either. Both outcomes set returnCode, and the message
			// is appended to earlier ones.
			Bitmap bmp = sagem.getBitmapImage();

			if (bmp != null) {
				returnMsg.addElement("Convert Raw to Btmap Success");
				returnCode = CONVERTBITMAP_SUCCESS;
			} else {
				returnMsg.addElement("Convert Raw to Btmap Failed");
				returnCode = CONVERTBITMAP_FAILED;
			}
			return bmp;

		} catch (Exception e) {
			LogMsg.addLog("Exception is " + e);
			returnMsg.addElement("Exception in getBitmapImage " + e);
			returnCode = FAILED;
			return null;
		}
	}

	/**
	 * The argument goes straight to Thread.sleep, so it is in milliseconds: delay(1000) waits one
	 * second. An interrupt ends the wait early and sets FAILED, which the caller may overwrite
	 * afterwards.
	 */
	private void delay(int secs) {
		try {
			Thread.sleep(secs);
		} catch (InterruptedException ie) {
			returnCode = FAILED;
		}
	} // end of delay

	// constants section
	/**
	 * Message Detail for Message bundle
	 */
	public static final String MESSAGE_DETAIL = "MESSAGE_DETAIL";
	// Return Codes
	/**
	 * NO Error
	 */
	public static final int NO_ERROR = 0x00;
	/**
	 * MESSAGE
	 */
	public static final int MESSAGE = 0x00;
	/**
	 * MISSED_FINGER
	 */
	public static final int MISSED_FINGER = 0x01;
	/**
	 * SOME_FINGERS_MISSED
	 */
	public static final int SOME_FINGERS_MISSED = 0x09;
	/**
	 * FAILED
	 */
	public static final int FAILED = 0x0A;
	/**
	 * Return codes share values across groups (ENROLL_FAILED and MISSED_FINGER are both 0x01,
	 * VERIFY_SUCCESSFUL and DUPLICATE both 0x02), so a code is only meaningful together with the
	 * method that set it.
	 */
	public static final int INVALID_NO_OF_TEMPLATES = 0x0B;
	/**
	 * ENROLL_FAILED
	 */
	public static final int ENROLL_FAILED = 0x01;
	/**
	 * CAPTURED_FINGER
	 */
	public static final int CAPTURED_FINGER = 0x06;
	/**
	 * DUPLICATE
	 */
	public static final int DUPLICATE = 0x02;
	/**
	 * DUPLICATE_ERROR
	 */
	public static final int DUPLICATE_ERROR = 0x03;
	/**
	 * DUPLICATE_THRESHOLD_REACHED
	 */
	public static final int DUPLICATE_THRESHOLD_REACHED = 0x04;
	/**
	 * DUPLICATE_LIMIT_REACHED
	 */
	public static final int DUPLICATE_LIMIT_REACHED = 0x08;
	/**
	 * VERIFY_SUCCESSFUL
	 */
	public static final int VERIFY_SUCCESSFUL = 0x02;
	/**
	 * VERIFY_FAILED
	 */
	public static final int VERIFY_FAILED = 0x03;
	/**
	 * VERIFY_INVALID_RESPONSE
	 */
	public static final int VERIFY_INVALID_RESPONSE = 0x06;
	/**
	 * NO_MATCH_FOUND
	 */
	public static final int NO_MATCH_FOUND = 0x0C;
	/**
	 * RETRY
	 */
	public static final int RETRY = 0x05;
	/**
	 * CONVERTBITMAP_SUCCESS
	 */
	public static final int CONVERTBITMAP_SUCCESS = 0x04;
	/**
	 * CONVERTBITMAP_FAILED
	 */
	public static final int CONVERTBITMAP_FAILED = 0x05;

	/**
	 * FPTEMPLATE_NOT_GOOD
	 */
	public static final int FPTEMPLATE_NOT_GOOD = 5;
	/**
	 * FPTEMPLATE_QUALITY_GOOD
	 */
	public static final int FPTEMPLATE_QUALITY_GOOD = 6;
	/**
	 * FPTEMPLATE_QUALITY_VERYGOOD
	 */
	public static final int FPTEMPLATE_QUALITY_VERYGOOD = 7;
	/**
	 * FPTEMPLATE_QUALITY_BEST
	 */
	public static final int FPTEMPLATE_QUALITY_BEST = 8;
	/**
	 * SOME_FINGER_MISSED
	 */
	public static final int SOME_FINGER_MISSED = 7;

	/**
	 * PERIPHERAL_NOT_SUPPORTED
	 */
	public static final int PERIPHERAL_NOT_SUPPORTED = 0x14;
}

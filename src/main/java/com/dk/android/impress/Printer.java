package com.dk.android.impress;

/**
 * Prints on the impress device's thermal printer. Every call sends one command frame, STX, command,
 * data, ETX and the check byte (see BluetoothDeviceHandler), and waits for the printer's status
 * byte: SUCCESS_STATUS once done, otherwise one of the error statuses of PrinterConstants.
 */
public class Printer implements PrinterConstants {

	private DeviceHandler localDeviceHandler = null;

	public Printer(DeviceHandler handler) {
		localDeviceHandler = handler;
	}

	/**
	 * Prints text in a font: 0 to 3 select BOLD_SMALL, BoldLarge, NormalSmall and NormalLarge (the
	 * font byte is 0x90 plus the number), and those font bytes themselves are taken as they are.
	 * '\n' starts a new line; characters outside ASCII print as '?'. The frame is STX, START_PRINT,
	 * font byte, the text, ETX.
	 * 
	 * @return true when the printer reports success
	 */
	public boolean printText(byte font, String text) {
		byte fontByte;
		if (font >= 0 && font <= 3) {
			fontByte = (byte) (BOLD_SMALL + font);
		} else if (font == BOLD_SMALL || font == BoldLarge || font == NormalSmall
				|| font == NormalLarge) {
			fontByte = font;
		} else {
			LogMsg.addLog("Unknown print font " + font);
			return false;
		}
		byte[] textBytes;
		try {
			textBytes = text.getBytes("US-ASCII");
		} catch (java.io.UnsupportedEncodingException e) {
			LogMsg.addLog("Print text not encodable: " + e);
			return false;
		}
		byte[] command = new byte[textBytes.length + 4];
		command[0] = STX;
		command[1] = START_PRINT;
		command[2] = fontByte;
		System.arraycopy(textBytes, 0, command, 3, textBytes.length);
		command[command.length - 1] = ETX;
		return sendCommand(command);
	}

	/**
	 * Feeds the paper by the given number of lines, one paper feed command per line.
	 * 
	 * @return true when the printer reports success for every line
	 */
	public boolean getNextLine(short lines) {
		for (int i = 0; i < lines; i++) {
			if (!sendCommand(PaperFeedCommand)) {
				return false;
			}
		}
		return true;
	}

	private boolean sendCommand(byte[] command) {
		byte[] reply = localDeviceHandler.send(
				BluetoothDeviceHandler.addCheckByte(command), (byte) 1, false);
		if (reply == null) {
			LogMsg.addLog("Printer did not answer");
			return false;
		}
		if (reply[0] != SUCCESS_STATUS) {
			LogMsg.addLog("Printer error: " + statusText(reply[0]));
			return false;
		}
		return true;
	}

	private String statusText(byte status) {
		switch (status) {
		case PaperOut:
			return "paper out";
		case PlatenOpen:
			return "platen open";
		case HeadTemperatureHigh:
			return "head temperature high";
		case HeadTemperatureLow:
			return "head temperature low";
		case ImproperVoltage:
			return "improper voltage";
		default:
			return "status 0x" + HexString.bufferToHex(new byte[] { status });
		}
	}
}

/*
 * Drives a serial-port mode on a device through a DeviceHandler. Each public operation first
 * clears the previous status, then sends a command or data buffer, and records the outcome as a
 * code in returnCode and a text in returnMsg. Callers read that status afterwards with
 * getReturnCode and getReturnMsg. Because the next operation overwrites it, the status must be
 * read before another call is made.
 */
package com.dk.android.impress;

import java.util.Vector;

public class SerialPortPeripheral {
	private DeviceHandler localDeviceHandler = null;
	
	/**
	 * Holds only the messages of the latest operation, since resetReturnCodes empties it at the
	 * start of each one. getReturnMsg returns this same Vector, not a copy.
	 */
	private Vector returnMsg = new Vector();
	/**
	 * Public and mutable, so callers can read or change it directly as well as through
	 * getReturnCode.
	 */
	public int returnCode;
	
	
	public static final int NO_ERROR                      = 0;
	public static final int SERIALPORT_MODE_FAILED        = 1;
	public static final int SERIALPORT_MODE_SUCCESS       = 2;
	public static final int DATA_SEND_SUCCESS             = 3;
	public static final int DATA_SEND_FAILED       	     = 4;
	public static final int NO_SCANNER_DATA               = 5;
	public static final int SCANNER_READ_SUCCESS   		 = 6;
	public static final int SCANNER_INCOMPLETE   		 = 7;
	
	
	/**
	 * Used when the handler returns null. The operation-specific failure codes instead cover a
	 * reply whose first byte is not 0x80.
	 */
	public static final int FAILED       				 = 10;
	
	public SerialPortPeripheral(DeviceHandler device) {
		returnCode = NO_ERROR;
		localDeviceHandler = device;
	}
	
	public int getReturnCode() {
		return returnCode;
	}
	
	public Vector getReturnMsg() {
		return returnMsg;
	}
	
	private void resetReturnCodes() {
		returnCode=NO_ERROR;
		returnMsg.removeAllElements();
	}
	
	
	
	
	public boolean enterSerialPortMode() {
		boolean result=false;
		resetReturnCodes();
		
		// A reply counts as success only when its first byte is 0x80, and a null reply is reported
		// as a general error.
		byte[] res = localDeviceHandler.send(HexString.hexToBuffer("8AC990045D"),(byte)0x01,false);
		if (res==null) {
			returnCode=FAILED;
			returnMsg.addElement(new String("enterSerialPortMode Failed with General Error"));
		} else if ((res[0]==(byte)0x80)) {
			returnCode=SERIALPORT_MODE_SUCCESS;
			returnMsg.addElement(new String("Enter SerialPort Mode Success"));
			result=true;
		} else {
			returnCode=SERIALPORT_MODE_FAILED;
			returnMsg.addElement(new String("Enter SerialPort Mode Failed"));
		}
		return result;
	}
	
	
	public boolean sendData(String Data) {
		boolean result=false;
		resetReturnCodes();

		// Data is first converted to hex text, then back into bytes, before sending. The reply is
		// judged by the same first-byte 0x80 test as in enterSerialPortMode.
		byte[] res = localDeviceHandler.send(HexString.hexToBuffer(HexString.stringToHex(Data)),(byte)0x01,false);
		
		if (res==null) {
			returnCode=FAILED;
			returnMsg.addElement(new String("sendData Failed with General Error"));
		} else if ((res[0]==(byte)0x80)) {
			returnCode=DATA_SEND_SUCCESS;
			returnMsg.addElement(new String("Sending Data to Serial Port Success"));
			result=true;
		} else {
			returnCode=DATA_SEND_FAILED;
			returnMsg.addElement(new String("Sending Data to Serial Port Failed"));
		}
		return result;
	}
	
	
	
	public String scanBarCode() {
		resetReturnCodes();
		String readData="";
		localDeviceHandler.clearBuffer();
		localDeviceHandler.receive();
		return readData;
	}
	
	
	public boolean exitSerialPortMode() {
		boolean result=false;
		resetReturnCodes();
		// Receiving is stopped on the handler before the exit command is sent.
		localDeviceHandler.stopRecieve();
		byte[] res = localDeviceHandler.send(HexString.hexToBuffer("8ac992045f"),(byte)0x01,false);
		if (res==null) {
			returnCode=FAILED;
			returnMsg.addElement(new String("exitSerialPortMode Failed with General Error"));
		} else {
			returnMsg.addElement(new String("Exit from SerialPort Mode Success"));
			result=true;
		}
		return result;
	}
	
	
	private void delay(int milliseconds) {
		try {
			Thread.sleep(milliseconds);
		} catch (InterruptedException e) {
			// Do nothing 
		}
	}
	
	
}

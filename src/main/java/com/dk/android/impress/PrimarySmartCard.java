/*
 * Drives the primary smart-card slot over a DeviceHandler by sending short hex command frames with
 * send and reading replies at fixed byte offsets. Each command method resets returnCode and
 * returnMsg and clears the handler's buffer before sending, so results describe only the latest
 * call. Only mode entry checks BluetoothDeviceHandler.smartCardPeripheral. Every method that
 * inspects the reply reports a null reply from send as FAILED.
 */
package com.dk.android.impress;

import java.util.Vector;

public class PrimarySmartCard {
	public PrimarySmartCard (DeviceHandler handler) {
		localDeviceHandler = handler;
	}
	
	private		DeviceHandler localDeviceHandler = null;
	private		Vector returnMsg = new Vector();
	private		int returnCode = 0;
		
	public static final int NO_ERROR = 0;
	public static final int PRIMARYSMARTCARD_MODE_FAILED = 1;
	public static final int PRIMARYSMARTCARD_NOT_INSERTED = 2;
	public static final int PRIMARYSMARTCARD_POWERED = 3;	
	public static final int PRIMARYSMARTCARD_NOT_POWERED = 4;
	public static final int FAILED = 10;
	public static final int PERIPHERAL_NOT_SUPPORTED = 20;
	
	public int getReturnCode(){
		return returnCode;
	}
	
	public Vector getReturnMsg(){
		return returnMsg;
	}
	
	private void resetReturnCodes(){
		returnCode = NO_ERROR;
		returnMsg.removeAllElements();
	}
	
	/**
	 * Succeeds only when the first reply byte is 0x80; the one-second pause comes after send and
	 * before the reply is examined.
	 */
	public boolean enterSmartCardMode(){
		boolean ret = false;
		resetReturnCodes();
		if (!BluetoothDeviceHandler.smartCardPeripheral){
			returnCode = PERIPHERAL_NOT_SUPPORTED;
			returnMsg.addElement("Smart Card Peripheral Not Supported");
		}else{
			localDeviceHandler.clearBuffer();
			byte[] res = localDeviceHandler.send(HexString.hexToBuffer("8AC993045E"), (byte) 1,false);
			delay(1000);
			if (res == null){
				returnCode = FAILED;
				returnMsg.addElement("enterSmartCardMode Failed with General Error");
			}else if(res[0] == (byte) 0x80){
				LogMsg.addLog("Enter Primary SmartCard Mode Success");
				returnMsg.addElement("Enter Primary SmartCard Mode Success");
				ret = true;
			}else{
				LogMsg.addLog("Enter Primary SmartCard Mode Failed");
				returnMsg.addElement("Enter Primary SmartCard Mode Failed");
				returnCode = PRIMARYSMARTCARD_MODE_FAILED;
			}
		}
		return ret;
	}
	
	public boolean powerUP() {
		boolean ret = false;
		resetReturnCodes();
		localDeviceHandler.clearBuffer();
		byte[] res = localDeviceHandler.send(HexString.hexToBuffer("12"), (byte) 5,true);
		
		if (res == null){
			returnCode = FAILED;
			returnMsg.addElement("powerUP Failed with General Error");
		}else{
			delay(1000);
			// This exact pattern counts as no card present; any other reply with res[3] equal to
			// zero counts as powered, and anything else clears the buffer and reports FAILED.
			if (((res[0] == 0x24) && (res[2] == 1) && (res[3] == (byte) 0xFB) && ((res[4] == (byte) 0xDE) || (res[4] == (byte) 0x9E))) ){
				LogMsg.addLog("Primary SmartCard PowerUP Failed");
				returnMsg.addElement("Primary SmartCard PowerUP Failed");
				returnCode = PRIMARYSMARTCARD_NOT_INSERTED;
			} else if (res[3] == 0){
				LogMsg.addLog("Primary SmartCard PowerUP Success");
				returnMsg.addElement("Primary SmartCard PowerUP Success");
				try {
					// The remaining reply length is res[2] - 1, and those bytes are read and
					// discarded; for example, res[2] = 10 reads 9 more bytes.
					int nDataLen = res[2] - 1;
					localDeviceHandler.receive(nDataLen);
					ret = true;
				} catch (Exception e) {
					returnMsg.addElement("Exception in PrimarySmartCard " + e);
					returnCode = FAILED;
				}	
					
			}else{
				localDeviceHandler.clearBuffer();
				returnCode = FAILED;
				returnMsg.addElement("powerUP Failed with General Error");
			}
		}
		return ret;
	}
	
	/**
	 * Returns a status constant, not a boolean. res[4] values 0, 4 and 6 map to NOT_INSERTED,
	 * NOT_POWERED and POWERED, any other value maps to NO_ERROR, and a null reply keeps the
	 * initial FAILED. Only the not-inserted and failure cases also set returnCode.
	 */
	public int getCardStatus() {
		int ret = FAILED;
		resetReturnCodes();
		localDeviceHandler.clearBuffer();
		byte[] res = localDeviceHandler.send(HexString.hexToBuffer("17"), (byte) 10,true);
		
		if (res == null){
			returnCode = FAILED;
			returnMsg.addElement("getCardStatus Failed with General Error");			
		}else{
			delay(1000);
			// The catch turns an index error from a short reply into FAILED.
			try {
				if (res[4] == 0){
					LogMsg.addLog("Primary SmartCard Not Inserted");
					returnMsg.addElement("Primary SmartCard Not Inserted");
					returnCode = PRIMARYSMARTCARD_NOT_INSERTED;
					ret = PRIMARYSMARTCARD_NOT_INSERTED;
				}else if (res[4] == 4){
					LogMsg.addLog("Primary SmartCard Inserted but not powered");
					returnMsg.addElement("Primary SmartCard Inserted but not powered");
					ret = PRIMARYSMARTCARD_NOT_POWERED;
				}else if (res[4] == 6){
					LogMsg.addLog("Primary SmartCard Inserted and Powered");
					returnMsg.addElement("Primary SmartCard Inserted and Powered");
					ret = PRIMARYSMARTCARD_POWERED;
				}else{
					ret = NO_ERROR;
				}
			} catch (Exception e) {
				returnMsg.addElement("General Exception in getCardStatus" + e);
				returnCode = FAILED;
			}
		}
		return ret;
	}
	
	/**
	 * apduCommand is appended as hex text after the leading 15, so it must be a string that
	 * HexString.hexToBuffer accepts.
	 */
	public String sendReceiveAPDU(String apduCommand) {
		String ret = null;
		String apdu = apduCommand;
		resetReturnCodes();
		localDeviceHandler.clearBuffer();
		byte[] res = localDeviceHandler.send(HexString.hexToBuffer("15" + apdu), (byte) 3,true);
		if (res == null){
			returnCode = FAILED;
			returnMsg.addElement("sendReceiveAPDU Failed with General Error");
		}else{
			delay(1000);
			byte nDataLen1 = res[2];
			// res[2] is masked to 0-255 before one is added, so a length byte of 0x90 reads 145
			// more bytes rather than a negative count.
			byte[] res1 = localDeviceHandler.receive((nDataLen1&0x00FF)+1);
			// A body starting with 0xFB means no card and returns null; otherwise the result is
			// the header's hex followed by the body's hex.
			if (res1[0] == (byte) 0xFB) {
				LogMsg.addLog("Primary SmartCard Not Inserted");
				returnMsg.addElement("Primary SmartCard Not Inserted");
				returnCode = PRIMARYSMARTCARD_NOT_INSERTED;
			} else {
				ret = HexString.bufferToHex(res);
				ret = ret + HexString.bufferToHex(res1);				
			}
		  }
		return ret;
	}
	
	/**
	 * The reply is not examined, so this always returns true.
	 */
	public boolean exitSmartCardMode(){
		resetReturnCodes();
		localDeviceHandler.clearBuffer();
		localDeviceHandler.send(HexString.hexToBuffer("8ac992045f"), (byte) 0,false); 
		LogMsg.addLog("Exit from Primary SmartCard Mode Success");
		returnMsg.addElement("Exit from Primary SmartCard Mode Success");
		return true;
	}
	
	public boolean powerDown() {
		boolean ret = false;
		resetReturnCodes();
		localDeviceHandler.clearBuffer();
		byte[] res = localDeviceHandler.send(HexString.hexToBuffer("11"), (byte) 5,true);
		if (res == null){
			returnCode = FAILED;
			returnMsg.addElement("powerDown Failed with General Error");
		}else{
			// Only 0xFB at res[3] is treated as failure; any other reply returns true.
			if (res[3] == (byte) 0xFB){
				LogMsg.addLog("Primary SmartCard Not Inserted");
				returnMsg.addElement("Primary SmartCard Not Inserted");
				returnCode = PRIMARYSMARTCARD_NOT_INSERTED;
			}else{
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * The argument is in milliseconds, as Thread.sleep takes; an interrupt sets FAILED without
	 * adding a message.
	 */
	private void delay(int secs){
		try {
			Thread.sleep(secs);
		} catch (InterruptedException e) {
			returnCode = FAILED;
			
		}
	}
}

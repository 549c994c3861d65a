/*
 * Drives the secondary smart-card slot with the same power, status and APDU command bytes and
 * reply offsets as PrimarySmartCard. It sends through the four-argument DeviceHandler.send
 * overload and checks BluetoothDeviceHandler.ssmartCardPeripheral on mode entry. Each command
 * method resets returnCode and returnMsg and clears the handler's buffer before sending.
 * enterSecondarySmartCardMode and exitSecondarySmartCardMode simply forward to the plain methods.
 */
package com.dk.android.impress;

import java.util.Vector;

public class SecondarySmartCard {
	public SecondarySmartCard (DeviceHandler handler) {
		localDeviceHandler = handler;
	}
	
	private		DeviceHandler localDeviceHandler = null;
	private		Vector returnMsg = new Vector();
	private		int returnCode = 0;
		
	public static final int NO_ERROR = 0;
	public static final int SECONDARYSMARTCARD_MODE_FAILED = 1;
	public static final int SECONDARYSMARTCARD_NOT_INSERTED = 2;
	public static final int SECONDARYSMARTCARD_POWERED = 3;	
	public static final int SECONDARYSMARTCARD_NOT_POWERED = 4;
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
	
	public boolean enterSecondarySmartCardMode(){
		return enterSmartCardMode();
	}
	
	public boolean enterSmartCardMode(){
		boolean ret = false;
		resetReturnCodes();
		if (!BluetoothDeviceHandler.ssmartCardPeripheral){
			returnCode = PERIPHERAL_NOT_SUPPORTED;
			returnMsg.addElement("Smart Card Peripheral Not Supported");
		}else{
			localDeviceHandler.clearBuffer();
			// The mode-entry frame differs from the primary slot's; success still requires 0x80 as
			// the first reply byte.
			byte[] res = localDeviceHandler.send(HexString.hexToBuffer("8AC9940459"), (byte) 1,false);
			delay(1000);
			if (res == null){
				returnCode = FAILED;
				returnMsg.addElement("enterSmartCard2Mode Failed with General Error");
			}else if(res[0] == (byte) 0x80){
				LogMsg.addLog("Enter Secondary SmartCard Mode Success");
				returnMsg.addElement("Enter Secondary SmartCard Mode Success");
				ret = true;
			}else{
				LogMsg.addLog("Enter Secondary SmartCard Mode Failed");
				returnMsg.addElement("Enter Secondary SmartCard Mode Failed");
				returnCode = SECONDARYSMARTCARD_MODE_FAILED;
			}
		}
		return ret;
	}

	public boolean powerUP() {
		boolean ret = false;
		resetReturnCodes();
		localDeviceHandler.clearBuffer();
		byte[] res = localDeviceHandler.send(HexString.hexToBuffer("12"), (byte) 5,false,true);
		
		if (res == null){
			returnCode = FAILED;
			returnMsg.addElement("powerUP Failed with General Error");
		}else{
			delay(1000);
			// Unlike the primary class, this pattern is reported as
			// SECONDARYSMARTCARD_NOT_POWERED, and a successful power-up also sets returnCode to
			// SECONDARYSMARTCARD_POWERED.
			if (((res[0] == 0x24) && (res[2] == 1) && (res[3] == (byte) 0xFB) && ((res[4] == (byte) 0xDE) || (res[4] == (byte) 0x9E))) ){
				LogMsg.addLog("Secondary SmartCard PowerUP Failed");
				returnMsg.addElement("Secondary SmartCard PowerUP Failed");
				returnCode = SECONDARYSMARTCARD_NOT_POWERED;
			} else if (res[3] == 0){
				LogMsg.addLog("Secondary SmartCard PowerUP Success");
				returnMsg.addElement("Secondary SmartCard PowerUP Success");
				returnCode = SECONDARYSMARTCARD_POWERED;				
				try {
					// (byte)1 is promoted to int, so this is res[2] - 1; for example, res[2] = 10
					// reads and discards 9 more bytes.
					int nDataLen = (res[2] - (byte)1) ;
					localDeviceHandler.receive(nDataLen);
					ret = true;
				} catch (Exception e) {
					returnMsg.addElement("Exception in SecondarySmartCard" + e);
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
	
	public boolean powerDown() {
		boolean ret = false;
		resetReturnCodes();
		localDeviceHandler.clearBuffer();
		byte[] res = localDeviceHandler.send(HexString.hexToBuffer("11"), (byte) 5,false,true);
		
		if (res == null){
			returnCode = FAILED;
			returnMsg.addElement("powerDown Failed with General Error");
		}else{
			// Only 0xFB at res[3] fails, reported here as NOT_POWERED; any other reply returns
			// true.
			if (res[3] == (byte) 0xFB){
				LogMsg.addLog("Secondary SmartCard Inserted but not powered");
				returnMsg.addElement("Secondary SmartCard Inserted but not powered");
				returnCode = SECONDARYSMARTCARD_NOT_POWERED;
			}else{
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * Maps res[4] values 0, 4 and 6 to NOT_INSERTED, NOT_POWERED and POWERED and anything else to
	 * NO_ERROR; a null reply returns FAILED. The byte argument passed to send is 11 here, against
	 * 10 in the primary class.
	 */
	public int getCardStatus() {
		int ret = FAILED;
		resetReturnCodes();
		localDeviceHandler.clearBuffer();
		byte[] res = localDeviceHandler.send(HexString.hexToBuffer("17"), (byte) 11,false,true);
		
		if (res == null){
			returnCode = FAILED;
			returnMsg.addElement("getCardStatus Failed with General Error");			
		}else{
			delay(1000);
			try {
				if (res[4] == 0){
					LogMsg.addLog("Secondary SmartCard Not Inserted");
					returnMsg.addElement("Secondary SmartCard Not Inserted");
					returnCode = SECONDARYSMARTCARD_NOT_INSERTED;
					ret = SECONDARYSMARTCARD_NOT_INSERTED;
				}else if (res[4] == 4){
					LogMsg.addLog("Secondary SmartCard Inserted but not powered");
					returnMsg.addElement("Secondary SmartCard Inserted but not powered");
					ret = SECONDARYSMARTCARD_NOT_POWERED;
				}else if (res[4] == 6){
					LogMsg.addLog("Secondary SmartCard Inserted and Powered");
					returnMsg.addElement("Secondary SmartCard Inserted and Powered");
					ret = SECONDARYSMARTCARD_POWERED;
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
	
	public String sendReceiveAPDU(String apduCommand) {
		String ret = null;
		String apdu = apduCommand;
		resetReturnCodes();
		localDeviceHandler.clearBuffer();
		byte[] res = localDeviceHandler.send(HexString.hexToBuffer("15" + apdu), (byte) 3,false,true);
		if (res == null){
			returnCode = FAILED;
			returnMsg.addElement("sendReceiveAPDU Failed with General Error");
		}else{
			delay(1000);
			byte nDataLen1 = res[2];
			// Masking res[2] with 0xFF keeps the length in 0-255, so 0x90 reads 145 bytes. The
			// result is the header's hex followed by the body's hex, or null when the body starts
			// with 0xFB or send returned null.
			byte[] res1 = localDeviceHandler.receive((nDataLen1&0x00FF)+1);
			if (res1[0] == (byte) 0xFB) {
				LogMsg.addLog("Secondary SmartCard Inserted but not powered");
				returnMsg.addElement("Secondary SmartCard Inserted but not powered");
				returnCode = SECONDARYSMARTCARD_NOT_POWERED;
			} else {
				ret = HexString.bufferToHex(res);
				ret = ret + HexString.bufferToHex(res1);
				
			}
		  }
		return ret;
	}
	
	public boolean exitSecondarySmartCardMode(){
		return exitSmartCardMode();
	
	}
	/**
	 * Sends the same exit frame as PrimarySmartCard.exitSmartCardMode through the three-argument
	 * send and ignores the reply, so it always returns true.
	 */
	public boolean exitSmartCardMode(){
		resetReturnCodes();
		localDeviceHandler.clearBuffer();
		localDeviceHandler.send(HexString.hexToBuffer("8ac992045f"), (byte) 0,false); 
		LogMsg.addLog("Exit from Secondary SmartCard Mode Success");
		returnMsg.addElement("Exit from Secondary SmartCard Mode Success");
		return true;
	}
	
	/**
	 * The argument is in milliseconds; an interrupt only sets FAILED.
	 */
	private void delay(int secs){
		try {
			Thread.sleep(secs);
		} catch (InterruptedException e) {
			returnCode = FAILED;
			
		}
	}
}

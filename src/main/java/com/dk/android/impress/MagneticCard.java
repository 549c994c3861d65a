/*
 * Reads a swiped magnetic card through a DeviceHandler in up to two blocking reads, each guarded
 * by a one-shot Timer that stops the read if it runs past the timeout. Each received block is
 * checked against its LRC value, then routed by its first character; track blocks are descrambled
 * into Track1Data or Track2Data. Results go into returnCode and the returnMsg Vector, which each
 * readData call clears first, while the timer thread and stopReadData write the same fields from
 * other threads. Callers read getReturnCode, getReturnMsg and the track getters after readData
 * returns.
 */
package com.dk.android.impress;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * MagneticCard exposes the magnetic card reading methods.
 */
public class MagneticCard {
	public MagneticCard (DeviceHandler handler) {
		localDeviceHandler = handler;
	}
	
	private		DeviceHandler localDeviceHandler = null;
	/**
	 * Messages build up here during one read and are cleared by resetReturnCodes; getReturnMsg
	 * returns this same Vector object.
	 */
	private		Vector returnMsg = new Vector();
	private		int returnCode = 0;
	private 	String Track1Data,Track2Data;
	/**
	 * Timeout in milliseconds passed to Timer.schedule for each of the two reads.
	 */
	private 	long timeOut;
	/**
	 * Result text set by vProcessData; between the two reads it keeps the first block's value
	 * unless the second call overwrites it.
	 */
	private 	String	msg = "";
	/**
	 * Volatile because cancelTimer may run on the reading thread or on the thread calling
	 * stopReadData; each read creates a new Timer.
	 */
	private 	volatile	Timer timer;
	private 	TimerTask task;
	
	public static final int NO_ERROR = 0;
	public static final int TRACK1_READERROR = 1;
	public static final int TRACK2_READERROR = 2;
	public static final int MAGCARD_READERROR = 3;
	public static final int LRC_ERROR = 4;
	public static final int NO_DATA = 5;
	public static final int TIMEOUT = 6;
	public static final int MAGCARD_READ_STOPPED = 7;
	public static final int FAILED = 10;
	public static final int PERIPHERAL_NOT_SUPPORTED = 20;
	
	public String getTrack1Data(){
		return Track1Data;
	}
	
	public String getTrack2Data(){
		return Track2Data;
	}
	
	private void resetReturnCodes(){
		returnCode = NO_ERROR;
		returnMsg.removeAllElements();
	}
	
	public int getReturnCode(){
		return returnCode;
	}
	
	public Vector getReturnMsg(){
		return returnMsg;
	}
	
	/**
	 * Sets the timeout in milliseconds and reads at once; unlike the no-argument overload it does
	 * not check BluetoothDeviceHandler.magCardPeripheral.
	 */
	public void readData(long timeout){
		resetReturnCodes();
		timeOut = timeout;
		testMagneticStrip();
	}
	
	public void readData(){
		resetReturnCodes();
		if (!BluetoothDeviceHandler.magCardPeripheral){
			returnCode = PERIPHERAL_NOT_SUPPORTED;
			returnMsg.addElement("Magnetic Card Peripheral Not Supported");
		}else{
			// 3600000 ms is one hour, so each of the two reads may wait up to an hour for a swipe.
			timeOut = 3600000;
			testMagneticStrip();
		}
	}
	
	/**
	 * The second read runs only when the first passes the LRC check and decodes, and vProcessData
	 * routes each block by its leading character, not by read order. A receive result of -1 ends
	 * that read: a buffer starting with 0xD2 is reported as a bad swipe, anything else as no data.
	 * Any exception escaping these steps, including one from the handler, becomes FAILED.
	 */
	private void testMagneticStrip(){
		try{
			localDeviceHandler.cleanUp();
			String	str;
			msg = "";
			int lrcRecv;
			// Both tracks are blanked first, so a failed read never leaves the previous card's
			// data in the getters.
			Track1Data = "";
			Track2Data = "";
			StringBuffer readBuffer = new StringBuffer();
			startTimer();
			// The finally block cancels the timer even if the receive throws, so a pending timeout
			// task cannot fire after this read ends.
			try {
				lrcRecv = localDeviceHandler.receiveMagneticStripData(readBuffer);
			} finally {
				cancelTimer();
			}
			if(lrcRecv != -1){
				str = vProcessData(readBuffer,lrcRecv);
				if (str == null){
					returnCode = TRACK1_READERROR;
					returnMsg.addElement("Track1Data Error");
				}
				else if (str.equals("LRC ERROR ")){
					returnCode = LRC_ERROR;
					returnMsg.addElement("LRC ERROR");
				}else {
					StringBuffer readBufferTrack2 = new StringBuffer();
					startTimer();
					try {
						lrcRecv = localDeviceHandler.receiveMagneticStripData(readBufferTrack2);
					} finally {
						cancelTimer();
					}
					if(lrcRecv != -1){
						str = vProcessData(readBufferTrack2,lrcRecv);
						if (str == null){
							returnCode = TRACK2_READERROR;
							returnMsg.addElement("Track2Data Error");
						} else if (str.equals("LRC ERROR ")){
							returnCode = LRC_ERROR;
							returnMsg.addElement("LRC ERROR");
						}
					}else{
						if(readBufferTrack2.length() > 0 && readBufferTrack2.charAt(0) == 0xD2){
							returnMsg.addElement("Magnetic card is not swiped Properly");
							returnCode = MAGCARD_READERROR;
						}else{
							returnMsg.addElement("No data available");
							returnCode = NO_DATA;
						}
					}
				}
			}
			else
			{
				if(readBuffer.length() > 0 && readBuffer.charAt(0) == 0xD2){
					returnMsg.addElement("Magnetic card is not swiped Properly");
					returnCode = MAGCARD_READERROR;
				}else{
					returnMsg.addElement("No data available");
					returnCode = NO_DATA;
				}
			}
		}catch(Exception e){
			LogMsg.addLog("MagneticCardError: General Error:" + e);
			returnMsg.addElement("Exception during MagneticCard test:" + e);
			returnCode = FAILED;
		}
	}
	
	/**
	 * Thread.sleep takes milliseconds, so the argument is a millisecond count; an interrupt is
	 * logged and sets FAILED.
	 */
	public void delay(int secs){
		try {
			Thread.sleep(secs);
		} catch (InterruptedException e) {
			LogMsg.addLog("MagneticCardError: General Error:" + e);
			returnMsg.addElement("MagneticCardError: General Error");
			returnCode = FAILED;
		}
	}
	
	/**
	 * The LRC is computed over the whole buffer, leading tag included. An empty buffer has an LRC
	 * of 0x04; if lrcRecv is also 4, charAt(0) throws, the catch sets FAILED, and msg is still
	 * returned.
	 */
	private String vProcessData(StringBuffer readBuffer, int lrcRecv){
		try{
			if(calcLRC(new String(readBuffer)) != lrcRecv){
				msg = "LRC ERROR ";
			}
			else
			{
				// The three tag checks are separate ifs; a leading character that matches none of
				// them leaves msg unchanged.
				if(readBuffer.charAt(0) == 0xD0){
					Track1Data = decryption(new String(readBuffer));
					msg="Track1Data-----" + Track1Data+"\n";
				}
				if(readBuffer.charAt(0) == 0xD1){
					Track2Data = decryption(new String(readBuffer));
					msg="Track2Data-----" + Track2Data+"\n";
				}
				if(readBuffer.charAt(0) == 0xD2){
					msg="Swipe Error----- " + readBuffer;
				}
			}
		}catch(Exception e){
			LogMsg.addLog("MagneticCardError: General Error:" + e);
			returnMsg.addElement("MagneticCardError: General Error");
			returnCode = FAILED;
		}
		return msg;
	}
	
	/**
	 * Drops the leading tag character. Each remaining character is rotated right within eight
	 * bits, the wrapped bit going to 0x80, by (key character & 7) places, cycling through the
	 * 10-character key with count%10, and then XORed with 0xFF. Example: 0x03 rotated right once
	 * becomes 0x81, and 0x81 ^ 0xFF gives 0x7E.
	 */
	private String decryption(String encText){
		String EncDecKey = "IMPRESSIVE";
		int[] decrypted_info;
		char[] tempEnc;
	
		tempEnc = new char[encText.length()];
		decrypted_info = new int[encText.length()];
	
		// The arrays are one slot longer than needed because they are sized before the tag is
		// removed; only TempInp.length() slots are used.
		String TempInp = encText.substring(1, encText.length());
		for(int count = 0; count < TempInp.length(); count++) {
			decrypted_info[count] = (int) TempInp.charAt(count);
			for(int count1 = 0; count1 < (EncDecKey.charAt(count%10) & 7); count1++) {
				if ((decrypted_info[count] & 1) > 0) {
					decrypted_info[count] >>= 1;
					decrypted_info[count] |= 0x80;
				} else
					decrypted_info[count] >>= 1;
			}
			decrypted_info[count] ^= 0xFF;
			tempEnc[count] = (char) decrypted_info[count];
		}
	
		String s = new String(tempEnc, 0, TempInp.length());
		return s;
	}

	/**
	 * XORs every character of the block together, then XORs 0x04 into the total; for example,
	 * characters 0xD0 and 0x31 give 0xE1, and the result is 0xE5.
	 */
	private int calcLRC(String encText) {
		int temp1;
		int lrcCalc =0;
		for(int i = 0; i < encText.length(); i++) {
			temp1 = encText.charAt(i);
			lrcCalc = lrcCalc ^ temp1;
		}
		return lrcCalc ^ 0x04;
	}
	
	/**
	 * Runs on the Timer's own thread while testMagneticStrip may still be blocked in receive; it
	 * calls magStopReceive and records TIMEOUT.
	 */
	private TimerTask timeOutTask()
	{
		TimerTask timer = new TimerTask() 
		{
			public void run() { 
				LogMsg.addLog("Magnetic Card Timeout");
				localDeviceHandler.magStopReceive();
				returnMsg.addElement("Magnetic Card Timeout");
				returnCode = TIMEOUT;
			}
		};
		return timer ;
	}
	
	/**
	 * Meant to be called from another thread during a blocked read; it stops the handler's
	 * receive, cancels the pending timeout and records MAGCARD_READ_STOPPED.
	 */
	public void stopReadData(){
		localDeviceHandler.magStopReceive();
		cancelTimer();
		LogMsg.addLog("Magnetic card read stopped");
		returnMsg.addElement("Magnetic card read stopped");
		returnCode = MAGCARD_READ_STOPPED;
	}
	
	private void startTimer()
	{
		try {
			timer = new Timer();
			task = timeOutTask();
			// One-shot schedule: the task fires once after timeOut milliseconds unless cancelTimer
			// runs first.
			timer.schedule(task, timeOut);
		}catch(Exception e){
			LogMsg.addLog("MagneticCardError: General Error:" + e);
			returnMsg.addElement("MagneticCardError: General Error");
			returnCode = FAILED;
		}
	}
	
	private void cancelTimer()
	{
		try {
			// Copies the field to a local and nulls it before cancelling, so each caller cancels
			// the Timer it saw, and a later call finds null and does nothing.
			Timer t = timer;
			task = null;
			timer = null;
			if (t != null)
				t.cancel();
		}catch(Exception e){
			LogMsg.addLog("MagneticCardError: General Error:" + e);
			returnMsg.addElement("MagneticCardError: General Error");
			returnCode = FAILED;
		}
	}
}

/*
 * Keeps an in-memory log and writes each message to Log.txt in external storage. createFileLog
 * must run first, because addLog drops every message until the file stream is open. clearLogMsg
 * empties only the buffer and leaves the file as it is.
 */
package com.dk.android.impress;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LogMsg {
	private static StringBuffer logMsg = new StringBuffer();
	private static FileOutputStream outStream;
	private static boolean filecreated= false;
	public static void addLog(String msg)
	{
		
		if(filecreated)
		{
		logMsg.append("\n Log :");
		logMsg.append(msg);
		try {
			
			msg=msg+"\n";
			outStream.write(msg.getBytes());
			outStream.flush();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		}
	}
	public static void createFileLog()
	{	
		String root =Environment.getExternalStorageDirectory().toString();
		File logFile = new File(root,"Log.txt"); 
	    
		
		
		try {
			
			// Opening without the append flag truncates any existing Log.txt, so each call starts
			// a fresh file.
			outStream=new FileOutputStream(logFile);
			filecreated= true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static String getLogMsg()
	{
		return logMsg.toString();
	}
	public static void clearLogMsg()
	{
		logMsg = new StringBuffer();
		
	}
}

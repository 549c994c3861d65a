/*
 * Reports an error by joining activity, function and code into one "A::B::C" location string, then
 * sending it with the error text to a web service on an AsyncTask, so the caller returns at once.
 * Exceptions at any step are caught and dropped, and the caller gets no result.
 */
package com.fenvaro.utils;

import android.os.AsyncTask;

import java.net.URLEncoder;

import com.fenvaro.common.CommonMethods;

public class PCLError {
	
	public static void log(String ActivityName,String FunctionName,String MPcode,String ActualError)
	{
		try
		{
			String erroLog = ActivityName+"::"+FunctionName+"::"+MPcode;
			new UploadErrorOnServer().execute(erroLog,ActualError);
		}
		catch(Exception e)
		{
			e.toString();
		}
	}
	
	public static class UploadErrorOnServer extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			String result="";
			try{
				CallErrorLogInSQLTable(params[0],params[1]);			
			}catch(Exception e){
				e.toString();
			}
			return result;
		}
	}
	
	public static void CallErrorLogInSQLTable(String erroLog,String erroLogLoc)
    {
        try
        {
        	// The erroLog query parameter carries the error text and erroLogLoc carries the
        	// location string; a null argument is sent as the text "null" by String.valueOf.
        	String url = Utils.PCLLive_WebServices + WebAPIMethodNames.erroLogInSQLTable_MethodName +"?erroLog="+URLEncoder.encode(String.valueOf(erroLogLoc), "UTF-8")+"&erroLogLoc="+URLEncoder.encode(String.valueOf(erroLog), "UTF-8");
			CommonMethods.fetchInBackground(url);
        }
        catch (Exception ex)
        {
            System.out.println("Exception in sendCallData::" + ex);
            ex.printStackTrace();
        }
    }

}

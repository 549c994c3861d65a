/*
 * Receives a broadcast and does nothing with it, because onReceive has an empty body.
 */
package com.fenvaro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class getMessagesAlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
	}
}

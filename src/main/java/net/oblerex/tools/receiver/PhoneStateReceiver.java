/*
 * Turns call broadcasts into start requests for ToolsService. Each request carries a direction
 * code and the phone number, so the service knows which call-state listener to register and which
 * number to look up.
 */
package net.oblerex.tools.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import net.oblerex.tools.service.ToolsService;

public class PhoneStateReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Intent startIntent = new Intent();
		
		String incoming = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER); // incoming call
		String outgoing = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER); // outgoing call
	
		// Outgoing is checked first, so an intent carrying both extras is treated as outgoing;
		// when both numbers are missing or empty, no service is started.
		if (outgoing != null && outgoing.length() > 0) {
			startIntent.putExtra("type", 0); // 0 = outgoing
			startIntent.putExtra("phoneNumber", outgoing); // outgoing number
			startIntent.setClass(context, ToolsService.class);
			context.startService(startIntent);
		} else if (incoming != null && incoming.length() > 0) {
			startIntent.putExtra("type", 1); // 1 = incoming
			startIntent.putExtra("phoneNumber", incoming); // incoming number
			startIntent.setClass(context, ToolsService.class);
			context.startService(startIntent);
		}
	}
}

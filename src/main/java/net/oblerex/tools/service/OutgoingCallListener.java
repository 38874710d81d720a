/*
 * Handles call-state changes after an outgoing call is placed. Off-hook shows the caller overlay
 * when the outgoing setting (default true) allows it, while idle or ringing removes it. The
 * listener stays registered until ToolsService detaches or replaces it.
 */
package net.oblerex.tools.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class OutgoingCallListener extends PhoneStateListener
{
	final ToolsService service;

	OutgoingCallListener(ToolsService service)
	{
		super();
		this.service = service;
	}

	@Override
	public final void onCallStateChanged(int state, String incomingNumber)
	{
		super.onCallStateChanged(state, incomingNumber);
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			service.removeAllViews();
			return;
		case TelephonyManager.CALL_STATE_RINGING:
			service.removeAllViews();
			return;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			if (service.settingsPrefs.getBoolean("checkbox_outgoing", true))
				service.showCallerInfo();
			return;
		} // end switch
	} // onCallStateChanged


}

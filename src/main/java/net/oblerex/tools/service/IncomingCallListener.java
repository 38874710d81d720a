/*
 * Handles call-state changes for an incoming call on behalf of ToolsService, using that service's
 * shared fields. Ringing shows the caller overlay when the incoming setting allows it, answering
 * hides the overlay, and idle also stops listening.
 */
package net.oblerex.tools.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class IncomingCallListener extends PhoneStateListener
{
	final ToolsService service;

	IncomingCallListener(ToolsService service)
	{
		super();
		this.service = service;
	}

	@Override
	public final void onCallStateChanged(int state, String incomingNumber)
	{
		super.onCallStateChanged(state, incomingNumber);
	
		switch (state) {
		// There is no return here, so after unregistering, control falls through to the off-hook
		// case and the overlay is removed as well.
		case TelephonyManager.CALL_STATE_IDLE:
			service.telephonyManager.listen(service.incomingListener, PhoneStateListener.LISTEN_NONE);
		case TelephonyManager.CALL_STATE_OFFHOOK: // when answered
			service.removeAllViews();
			return;	
		case TelephonyManager.CALL_STATE_RINGING: // when incoming
			// The setting counts as on when it has never been saved.
			if (service.settingsPrefs.getBoolean("checkbox_incoming", true))
				service.showCallerInfo();
			return;
		default:
			break;
		}
	}
}

/*
 * Forwards each started intent's requestMode to the ad network and then stops itself; it accepts
 * no bindings.
 */
package com.valbevia.union;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Carries out the requests that MainReceiver.sendRequest sends: each goes to the ad network.
 */
public class MainService extends Service
{
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null)
			UnionAgent.onRequest(this, intent.getIntExtra("requestMode", 0));
		// stopSelf(startId) stops the service only when this is the latest start, so a request
		// that arrived meanwhile is not cut short. START_NOT_STICKY keeps a killed service from
		// being restarted.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}

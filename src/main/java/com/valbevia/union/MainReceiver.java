/*
 * Reacts to package installs and routes requests to the app's service. onReceive takes the
 * installed package name from the broadcast and schedules DownloadCompleteTask on a timer thread.
 * It then finds the matching offer and posts it to a TaskHandler. sendRequest asks the package
 * manager for the app's declared services, starts the first one that extends MainService with the
 * intent, and refresh uses it with requestMode 1.
 */
package com.valbevia.union;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.Timer;

public class MainReceiver extends BroadcastReceiver
{
	Context context;

	/**
	 * On a package added (the only broadcast the manifest gives it), marks its record installed off the main thread, and hands the offer of
	 * that package (null when there is none) to TaskHandler.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		this.context = context;
		// The data is a package: URI, and its scheme-specific part is the bare name, for example
		// com.example.seven from package:com.example.seven.
		String packageName = intent.getData().getSchemeSpecificPart();
		// true makes the timer thread a daemon, and a delay of 0 runs the task right away.
		new Timer(true).schedule(new DownloadCompleteTask(this, packageName), 0);
		DownloadItem offer = null;
		// When several offers share the package, the last one in the list is the one kept.
		for (DownloadItem item : UnionAgent.getOffers(context)) {
			if (packageName.equals(item.packageName))
				offer = item;
		}
		TaskHandler handler = new TaskHandler(this);
		handler.sendMessage(handler.obtainMessage(0, offer));
	}

	/**
	 * Has the app's MainService, whichever subclass its manifest declares, carry out the request.
	 */
	static void sendRequest(Context context, Intent intent)
	{
		try {
			ServiceInfo[] services = context.getPackageManager()
				.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
			for (ServiceInfo service : services) {
				// Each declared name is loaded with Class.forName. The first one that is
				// MainService or a subclass gets the intent, and with no match the request is not
				// sent.
				if (MainService.class.isAssignableFrom(Class.forName(service.name))) {
					intent.setClassName(context, service.name);
					context.startService(intent);
					return;
				}
			}
		} catch (Exception e) {
		}
	}

	// asks the ad network for the offers anew, now that one may be installed
	static void refresh(Context context)
	{
		Intent intent = new Intent();
		// requestMode is read back in MainService.onStartCommand and handed to the ad network.
		intent.putExtra("requestMode", 1);
		sendRequest(context, intent);
	}
}

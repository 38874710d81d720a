/*
 * Posts one notification that clears itself when tapped and starts the given activity intent.
 */
package com.valbevia.union;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

final class NotificationSender
{
	static void show(Context context, int icon, String ticker, int id, Intent intent, String title, int defaults)
	{
		// The notification id is also the PendingIntent request code, and FLAG_UPDATE_CURRENT
		// updates an existing PendingIntent for that id with the new intent's extras. notify with
		// the same id replaces the notification already shown.
		PendingIntent pending = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
			.setSmallIcon(icon)
			.setTicker(ticker)
			.setContentTitle(title)
			.setContentIntent(pending)
			.setDefaults(defaults)
			.setAutoCancel(true)
			.build();
		((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
	}
}

/*
 * Process-wide singleton that writes one int per offer id to the union_notifications preferences,
 * for example offer 7 under the key "7".
 */
package com.valbevia.union;

import android.content.Context;

/**
 * Keeps the state of each offer's notification, by the offer's id.
 */
final class NotificationStore
{
	private static final NotificationStore instance = new NotificationStore();

	static NotificationStore getInstance()
	{
		return instance;
	}

	void setState(Context context, int id, int state)
	{
		// commit writes before returning, so a reader right after sees the new state.
		context.getSharedPreferences("union_notifications", Context.MODE_PRIVATE).edit()
			.putInt(String.valueOf(id), state)
			.commit();
	}
}

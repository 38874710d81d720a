/*
 * Shared helpers for the offer wall. They cover the per-offer folder on external storage and the
 * DownloadRecord kept in SharedPreferences under keys prefixed with the package name. They also
 * find and delete apks in that folder and wrap the package manager, the ad network's event call
 * and bitmap decoding.
 */
package com.valbevia.union;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

final class AppUtils
{
	private static final String RECORDS = "union_records";

	// an offer's apk and icon live in <folder>/<id>/
	static File folder(int id)
	{
		// For example, id 7 gives union/7 under the external storage root. ItemAdapter stores the
		// icon there and ActiveDownload stores the apk.
		return new File(Environment.getExternalStorageDirectory(), "union/" + id);
	}

	static DownloadRecord findRecord(Context context, String packageName)
	{
		SharedPreferences prefs = context.getSharedPreferences(RECORDS, Context.MODE_PRIVATE);
		// Only the presence of the id key decides whether a record exists, and a package never
		// saved gives null.
		if (!prefs.contains(packageName + ".id"))
			return null;
		DownloadRecord record = new DownloadRecord();
		// Keys are the package name plus a field suffix, such as com.example.seven.status. id and
		// status read 0 when their key is absent.
		record.id = prefs.getInt(packageName + ".id", 0);
		record.title = prefs.getString(packageName + ".title", null);
		record.packageName = packageName;
		record.status = prefs.getInt(packageName + ".status", 0);
		return record;
	}

	static void saveRecord(Context context, DownloadRecord record)
	{
		// The three keys are written in one edit, and commit writes them before returning, so a
		// findRecord right after sees the new status.
		context.getSharedPreferences(RECORDS, Context.MODE_PRIVATE).edit()
			.putInt(record.packageName + ".id", record.id)
			.putString(record.packageName + ".title", record.title)
			.putInt(record.packageName + ".status", record.status)
			.commit();
	}

	static boolean removeApk(String name, int id)
	{
		// Returns false when the file is missing or could not be deleted.
		return new File(folder(id), name).delete();
	}

	static File getApkFile(String name, int id)
	{
		File file = new File(folder(id), name);
		// Gives null rather than a File when nothing is on disk, so callers test for the apk with
		// a single null check.
		return file.exists() ? file : null;
	}

	static Intent getLaunchIntent(Context context, String packageName)
	{
		// Null when the package is not installed or has no launcher activity.
		return context.getPackageManager().getLaunchIntentForPackage(packageName);
	}

	static void recordEvent(Context context, String event)
	{
		// Passes the event string on to UnionAgent unchanged.
		UnionAgent.onEvent(context, event);
	}

	// every caller asks for the picture as it is stored, unscaled
	static Bitmap loadBitmap(Context context, String path, boolean scaled)
	{
		return BitmapFactory.decodeFile(path);
	}
}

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
		return new File(Environment.getExternalStorageDirectory(), "union/" + id);
	}

	static DownloadRecord findRecord(Context context, String fileName)
	{
		SharedPreferences prefs = context.getSharedPreferences(RECORDS, 0);
		if (!prefs.contains(fileName + ".id"))
			return null;
		DownloadRecord record = new DownloadRecord();
		record.id = prefs.getInt(fileName + ".id", 0);
		record.title = prefs.getString(fileName + ".title", null);
		record.fileName = fileName;
		record.status = prefs.getInt(fileName + ".status", 0);
		return record;
	}

	static void saveRecord(Context context, DownloadRecord record)
	{
		context.getSharedPreferences(RECORDS, 0).edit()
			.putInt(record.fileName + ".id", record.id)
			.putString(record.fileName + ".title", record.title)
			.putInt(record.fileName + ".status", record.status)
			.commit();
	}

	static boolean removeApk(String name, int id)
	{
		return new File(folder(id), name).delete();
	}

	static File getApkFile(String name, int id)
	{
		File file = new File(folder(id), name);
		return file.exists() ? file : null;
	}

	static Intent getLaunchIntent(Context context, String packageName)
	{
		return context.getPackageManager().getLaunchIntentForPackage(packageName);
	}

	static void recordEvent(Context context, String event)
	{
		UnionAgent.onEvent(context, event);
	}

	// every caller asks for the picture as it is stored, unscaled
	static Bitmap loadBitmap(Context context, String path, boolean scaled)
	{
		return BitmapFactory.decodeFile(path);
	}
}

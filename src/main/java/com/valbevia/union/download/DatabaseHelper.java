/*
 * Opens the SQLite file pdownloads.db at version 1 and creates its single pdownloads table. Each
 * row is one download, with its url, target file, sizes, state, mode and eTag.
 */
package com.valbevia.union.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, "pdownloads.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE pdownloads (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, file TEXT,"
				+ " size INTEGER, total_size INTEGER, state INTEGER, file_name TEXT,"
				+ " network_info TEXT, download_mode INTEGER, eTag TEXT)");
	}

	/**
	 * Android calls onUpgrade only when the version passed to the constructor rises above the
	 * stored one, which version 1 never does.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

package com.valbevia.union.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

final class DownloadDao {
	private DatabaseHelper dbHelper;

	public DownloadDao(Context ctx) {
		dbHelper = new DatabaseHelper(ctx);
	}

	public List<DownloadInfo> queryAll() {
		List<DownloadInfo> records = new ArrayList<DownloadInfo>();
		{
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query("pdownloads", null,
					"state!=?", new String[]{"4"}, null, null, null);
			while (cursor.moveToNext()) {
				DownloadInfo info = new DownloadInfo();
				info.url = cursor.getString(cursor
						.getColumnIndex("url"));
				info.filePath = cursor.getString(cursor
						.getColumnIndex("file"));
				info.downloadedSize = cursor.getInt(cursor
						.getColumnIndex("size"));
				info.totalSize = cursor.getInt(cursor
						.getColumnIndex("total_size"));
				info.state = cursor.getInt(cursor
						.getColumnIndex("state"));
				info.fileName = cursor.getString(cursor
						.getColumnIndex("file_name"));
				info.networkInfo = cursor.getString(cursor
						.getColumnIndex("network_info"));
				info.downloadMode = cursor.getInt(cursor
						.getColumnIndex("download_mode"));
				info.eTag = cursor.getString(cursor
						.getColumnIndex("eTag"));
				records.add(info);
			}
			cursor.close();
			db.close();
			
			return records;
		}
	}

	public synchronized void insert(DownloadInfo info) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("url", info.url);
		cv.put("file", info.filePath);
		cv.put("size", info.downloadedSize);
		cv.put("total_size", info.totalSize);
		cv.put("state", info.state);
		cv.put("file_name", info.fileName);
		cv.put("network_info", info.networkInfo);
		cv.put("download_mode", info.downloadMode);
		cv.put("eTag", info.eTag);
		db.insert("pdownloads", null, cv);
		db.close();
	}

	public void delete(DownloadInfo info) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db
				.delete(
						"pdownloads",
						"url = ? and file = ?",
						new String[] { info.url, info.filePath });
		db.close();
	}

	public synchronized void update(DownloadInfo info) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("url", info.url);
		cv.put("file", info.filePath);
		cv.put("size", info.downloadedSize);
		cv.put("total_size", info.totalSize);
		cv.put("state", info.state);
		cv.put("file_name", info.fileName);
		cv.put("network_info", info.networkInfo);
		cv.put("download_mode", info.downloadMode);
		cv.put("eTag", info.eTag);
		db.update("pdownloads", cv, "url = ? and file = ?",
				new String[] { info.url, info.filePath });
		db.close();
	}
}

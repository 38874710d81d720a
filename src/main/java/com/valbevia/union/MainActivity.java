/*
 * Hosts the offer wall. onCreate initialises the DownloadManager, lists the ad network's offers
 * through ItemAdapter and leaves room below the list for one ActiveDownload panel, which
 * attachPanel swaps in. onApkDownloaded is the step after an apk arrives: it marks the record
 * downloaded and opens the system installer on the file.
 */
package com.valbevia.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valbevia.union.download.DownloadManager;

import java.io.File;

/**
 * The offer wall: the ad network's offers in a list, and below it the panel of the one clicked.
 */
public class MainActivity extends Activity
{
	ActiveDownload activeDownload;

	ItemAdapter adapter;

	private LinearLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Done before the list exists, so downloads started from the list or the panel find the
		// manager set up.
		DownloadManager.initialize(this);
		adapter = new ItemAdapter(this, UnionAgent.getOffers(this));
		ListView list = new ListView(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new ItemClickListener(this));
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// A height of 0 with weight 1 lets the list take whatever space the panel leaves free.
		layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
	}

	// shows the panel in place of the one shown before
	void attachPanel(View panel)
	{
		// Child 0 is the list and any child at 1 is the earlier panel, so the layout holds the
		// list and at most one panel.
		if (layout.getChildCount() > 1)
			layout.removeViewAt(1);
		layout.addView(panel);
	}

	static void onApkDownloaded(Context context, String path, DownloadRecord record)
	{
		// Status 4 is saved before the installer opens, so the record reads as downloaded whatever
		// the user then does in the installer.
		record.status = 4;
		AppUtils.saveRecord(context, record);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// NEW_TASK is needed because the context passed in may be an application or service
		// context rather than an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

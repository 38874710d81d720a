/*
 * Builds the panel shown for a clicked offer, with its icon, its title and a Download button.
 * refresh fills the title and icon from the DownloadItem and points the adapter's iconView at the
 * panel's ImageView, which is the view that tag -2 stands for. A click builds a DownloadRecord
 * from the item and starts a DownloadTask in mode 1 into the offer's folder. The task's listener,
 * an ActivityDownloadListener, holds the activity and that record.
 */
package com.valbevia.union;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbevia.union.download.DownloadTask;

import java.io.File;

final class ActiveDownload
{
	final Panel panel;

	ActiveDownload(MainActivity activity, DownloadItem item)
	{
		panel = new Panel(activity, item);
	}

	/**
	 * The offer's title, icon and a button that downloads its apk.
	 */
	static final class Panel extends LinearLayout implements View.OnClickListener
	{
		final MainActivity activity;

		final DownloadItem item;

		final TextView title;

		final ImageView icon;

		Panel(MainActivity activity, DownloadItem item)
		{
			super(activity);
			this.activity = activity;
			this.item = item;
			icon = new ImageView(activity);
			title = new TextView(activity);
			Button button = new Button(activity);
			button.setText("Download");
			button.setOnClickListener(this);
			addView(icon, 64, 64);
			addView(title);
			addView(button);
		}

		void refresh()
		{
			title.setText(item.title);
			// iconView must be set before showIcon, so that an icon fetched by this call has the
			// panel's view to go to when it arrives under tag -2.
			activity.adapter.iconView = icon;
			activity.adapter.showIcon(item, icon, -2);
		}

		@Override
		public void onClick(View view)
		{
			// Each click makes a new record, and its status starts at 0.
			DownloadRecord record = new DownloadRecord();
			record.id = item.id;
			record.title = item.title;
			record.packageName = item.packageName;
			// The apk goes to <folder>/<id>/<packageName>.apk. For example, offer 7 of
			// com.example.seven gives union/7/com.example.seven.apk under external storage.
			File file = new File(AppUtils.folder(item.id), item.packageName + ".apk");
			// mkdirs creates the folder when no icon fetch has created it yet.
			file.getParentFile().mkdirs();
			// Mode 1 is the mode the download tests use to resume from a .tmp file left beside the
			// target.
			DownloadTask task = new DownloadTask(item.apkUrl, file, 1);
			task.setListener(new ActivityDownloadListener(activity, record));
			task.start();
		}
	}
}

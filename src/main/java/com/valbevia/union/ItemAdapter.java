/*
 * Feeds the offers to a ListView, one row of icon and title per offer, and draws each icon from
 * <folder>/<id>/icon. When that file is absent, one DownloadTask is started per file path, and
 * waiting records which tags want it. When the task reaches state 4, one message per tag is posted
 * to ThumbnailHandler. Tag -1 refers to the last-drawn row held in holder, and tag -2 to the
 * panel's icon in iconView. The UI thread and the download callback both use waiting, hence the
 * lock around it.
 */
package com.valbevia.union;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbevia.union.download.DownloadListener;
import com.valbevia.union.download.DownloadTask;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ItemAdapter extends BaseAdapter
{
	final Context context;

	private final List<DownloadItem> items;

	private final ThumbnailHandler handler;

	// the tags waiting for each icon file being fetched, so that a redraw does not ask again
	private final Map<String, Set<Integer>> waiting = new HashMap<String, Set<Integer>>();

	// the panel's icon, tag -2
	ImageView iconView;

	// the row drawn last; its icon is tag -1
	ViewHolder holder;

	static final class ViewHolder
	{
		ImageView icon;

		TextView title;
	}

	ItemAdapter(Context context, List<DownloadItem> items)
	{
		this.context = context;
		this.items = items;
		handler = new ThumbnailHandler(this);
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The offer's id serves as the row id, so a click listener receives it as the id argument.
		return items.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row keeps its ViewHolder in its tag. A new row builds its views once and
		// stores the holder there.
		if (convertView == null) {
			LinearLayout row = new LinearLayout(context);
			// holder is overwritten on every call, so after drawing it points at the row just
			// drawn, which is the view that tag -1 refers to.
			holder = new ViewHolder();
			holder.icon = new ImageView(context);
			holder.title = new TextView(context);
			row.addView(holder.icon, 64, 64);
			row.addView(holder.title);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		DownloadItem item = items.get(position);
		holder.title.setText(item.title);
		showIcon(item, holder.icon, -1);
		return convertView;
	}

	/**
	 * Shows the offer's icon from its file; without the file, fetches it once, and ThumbnailHandler
	 * shows it when it is whole.
	 */
	void showIcon(DownloadItem item, ImageView view, int tag)
	{
		final File file = new File(AppUtils.folder(item.id), "icon");
		if (file.exists()) {
			view.setImageBitmap(AppUtils.loadBitmap(context, file.getPath(), false));
			return;
		}
		// Clears a recycled row's old picture while the fetch runs.
		view.setImageDrawable(null);
		// A second request for a path already being fetched only adds its tag. For example, the
		// list and the panel both asking for offer 8's icon give one download and the tags {-1,
		// -2}. A repeated tag is kept only once, since the tags form a set.
		synchronized (waiting) {
			Set<Integer> tags = waiting.get(file.getPath());
			if (tags != null) {
				tags.add(tag);
				return;
			}
			waiting.put(file.getPath(), tags = new HashSet<Integer>());
			tags.add(tag);
		}
		// Creates union/<id>/ before the download writes the icon there.
		file.getParentFile().mkdirs();
		DownloadTask task = new DownloadTask(item.iconUrl, file, 0);
		task.setListener(new DownloadListener() {
			@Override
			public void onTaskChanged(DownloadTask task)
			{
			}

			@Override
			public void onStateChanged(DownloadTask task, int state)
			{
				// Every state but 4 is ignored; the download tests show 4 as the finished state.
				// The tags stay in waiting until that state arrives.
				if (state != 4)
					return;
				synchronized (waiting) {
					// The entry is removed under the lock, so a later showIcon for this path
					// either finds the file or starts a new entry rather than joining one already
					// served.
					for (int tag : waiting.remove(file.getPath())) {
						// Each message's data bundle carries the tag under "tag" and the file path
						// under "filePath".
						Message message = handler.obtainMessage();
						message.getData().putInt("tag", tag);
						message.getData().putString("filePath", file.getPath());
						handler.sendMessage(message);
					}
				}
			}
		});
		task.start();
	}
}

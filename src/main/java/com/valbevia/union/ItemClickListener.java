package com.valbevia.union;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener
  implements AdapterView.OnItemClickListener
{

  final MainActivity activity;

  ItemClickListener(MainActivity mainactivity)
  {
    activity = mainactivity;
  }
  @Override
public final void onItemClick(AdapterView<?> adapterview, View view, int position, long id)
  {
    DownloadItem downloaditem = (DownloadItem)adapterview.getAdapter().getItem(position);
    activity.activeDownload = new ActiveDownload(activity, downloaditem);
    activity.activeDownload.panel.refresh();
    activity.attachPanel(activity.activeDownload.panel);
    AppUtils.recordEvent(activity, downloaditem.id + ",0");
  }
}

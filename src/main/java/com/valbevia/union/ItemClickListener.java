package com.valbevia.union;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener
  implements android.widget.AdapterView.OnItemClickListener
{

  final MainActivity activity;

  ItemClickListener(MainActivity mainactivity)
  {
    super();
    activity = mainactivity;
  }
  @SuppressWarnings({"rawtypes"})
  @Override
public final void onItemClick(AdapterView adapterview, View view, int i, long l)
  {
    DownloadItem downloaditem = (DownloadItem)adapterview.getAdapter().getItem(i);
    activity.activeDownload = new ActiveDownload(activity, downloaditem);
    activity.activeDownload.panel.refresh();
    activity.attachPanel(activity.activeDownload.panel);
    StringBuilder stringbuilder = new StringBuilder();
    stringbuilder.append(downloaditem.id);
    stringbuilder.append(",0");
    AppUtils.recordEvent(activity, stringbuilder.toString());
  }
}

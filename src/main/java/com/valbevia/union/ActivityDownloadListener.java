package com.valbevia.union;

import android.content.Context;

import com.valbevia.union.download.DownloadListener;
import com.valbevia.union.download.DownloadTask;

final class ActivityDownloadListener
  implements DownloadListener
{

  final Context context;

  final DownloadRecord record;

  ActivityDownloadListener(Context context, DownloadRecord record)
  {
    this.context = context;
    this.record = record;
  }

  @Override
  public final void onStateChanged(DownloadTask downloadtask, int state)
  {
    if(state != 4)
      return;
    MainActivity.onApkDownloaded(context, downloadtask.getFile().getPath(), record);
  }

  @Override
  public final void onTaskChanged(DownloadTask downloadtask)
  {
  }
}

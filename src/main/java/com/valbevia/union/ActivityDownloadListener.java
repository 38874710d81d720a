package com.valbevia.union;

import android.content.Context;

import com.valbevia.union.download.DownloadListener;
import com.valbevia.union.download.DownloadTask;

final class ActivityDownloadListener
  implements DownloadListener
{

  final Context context;

  final DownloadRecord record;

  ActivityDownloadListener(Context context1, DownloadRecord record1)
  {
    super();
    context = context1;
    record = record1;
  }

  @Override
  public final void onStateChanged(DownloadTask downloadtask, int i)
  {
    switch(i)
    {
    default:
      return;

      case 1:
      case 2:
      case 5:
        return;

      case 4:
        break;
    }
    MainActivity.onApkDownloaded(context, downloadtask.getFile().getPath(), record);
  }

  @Override
  public final void onTaskChanged(DownloadTask downloadtask)
  {
  }
}

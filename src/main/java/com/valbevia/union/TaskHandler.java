package com.valbevia.union;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.io.File;

final class TaskHandler extends Handler
{

  final MainReceiver receiver;

  TaskHandler(MainReceiver mainreceiver)
  {
    super();
    receiver = mainreceiver;
  }

  @Override
  public final void handleMessage(Message message)
  {
    Context context = receiver.context;
	MainReceiver.refresh(context);
    DownloadItem downloaditem = (DownloadItem)message.obj;
    if(downloaditem != null)
    {
      int i = downloaditem.id;
      switch(downloaditem.state)
      {
      case 1:
      default:
        return;

      case 2:
          NotificationStore.getInstance().setState(receiver.context, Integer.valueOf(i).intValue(), 3);
          Intent intent;
          if((intent = AppUtils.getLaunchIntent(receiver.context, downloaditem.packageName)) == null)
            intent = new Intent();
          NotificationSender.show(receiver.context,
    				android.R.drawable.ic_menu_agenda,
    				"", ((Integer)Integer.valueOf(i)).intValue(), intent, downloaditem.title, -1);
          File file = AppUtils.getApkFile((new StringBuilder()).
          append(downloaditem.packageName).
          append(".apk")
          .toString(), downloaditem.id);
          if(file != null)
            file.delete();
          return;
      }
    }
  }
}

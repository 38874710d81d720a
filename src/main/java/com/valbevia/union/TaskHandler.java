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
      switch(downloaditem.state)
      {
      case 1:
      default:
        return;

      case 2:
          NotificationStore.getInstance().setState(receiver.context, downloaditem.id, 3);
          Intent intent;
          if((intent = AppUtils.getLaunchIntent(receiver.context, downloaditem.packageName)) == null)
            intent = new Intent();
          NotificationSender.show(receiver.context,
    				android.R.drawable.ic_menu_agenda,
    				"", downloaditem.id, intent, downloaditem.title, -1);
          File file = AppUtils.getApkFile(downloaditem.packageName + ".apk", downloaditem.id);
          if(file != null)
            file.delete();
          return;
      }
    }
  }
}

package com.valbevia.union;

import android.content.Intent;

import java.io.File;
import java.util.TimerTask;

final class DownloadCompleteTask extends TimerTask
{

	final MainReceiver receiver;

	final String   fileName;

	DownloadCompleteTask(MainReceiver mainreceiver, String s)
	{
	    super();
	    receiver = mainreceiver;
	    fileName = s;
	}

	@Override
	public final void run()
	{
	    byte byte0 = 3;
	    DownloadRecord downloadrecord = AppUtils.findRecord(receiver.context, fileName);
	    if(downloadrecord != null)
	    {
	      String s = (new StringBuilder()).append(fileName).append(".apk").toString();
	      Intent intent = new Intent();
	      intent.putExtra("requestMode", 10);
	      MainReceiver.sendRequest(receiver.context, intent);
	      int i = downloadrecord.status;
	      downloadrecord.status = byte0;
	      AppUtils.saveRecord(receiver.context, downloadrecord);
	      if(!AppUtils.removeApk(s, downloadrecord.id))
	      {
	        (new File((new StringBuilder("/data/data/")).append(receiver.context.getPackageName()).append("/").append(downloadrecord.id).append("/").append(downloadrecord.fileName).append(".apk").toString())).delete();
	      }
	      if(i == 4)
	      {
	        Intent intent1;
	        if((intent1 = AppUtils.getLaunchIntent(receiver.context, fileName)) == null)
	        {
	        	intent1 = new Intent();
	        }
	        NotificationSender.show(receiver.context,
	        		android.R.drawable.ic_menu_agenda,
	        		"", downloadrecord.id, intent1, downloadrecord.title, -1);
	      }
	    }
	}
}

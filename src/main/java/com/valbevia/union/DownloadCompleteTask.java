package com.valbevia.union;

import android.content.Intent;

import java.io.File;
import java.util.TimerTask;

final class DownloadCompleteTask extends TimerTask
{

	final MainReceiver receiver;

	final String   packageName;

	DownloadCompleteTask(MainReceiver mainreceiver, String packageName)
	{
	    receiver = mainreceiver;
	    this.packageName = packageName;
	}

	@Override
	public final void run()
	{
	    DownloadRecord downloadrecord = AppUtils.findRecord(receiver.context, packageName);
	    if(downloadrecord != null)
	    {
	      String apkName = packageName + ".apk";
	      Intent intent = new Intent();
	      intent.putExtra("requestMode", 10);
	      MainReceiver.sendRequest(receiver.context, intent);
	      int oldStatus = downloadrecord.status;
	      downloadrecord.status = 3;
	      AppUtils.saveRecord(receiver.context, downloadrecord);
	      if(!AppUtils.removeApk(apkName, downloadrecord.id))
	      {
	        new File("/data/data/" + receiver.context.getPackageName() + "/" + downloadrecord.id + "/" + apkName).delete();
	      }
	      if(oldStatus == 4)
	      {
	        Intent launchIntent;
	        if((launchIntent = AppUtils.getLaunchIntent(receiver.context, packageName)) == null)
	        {
	        	launchIntent = new Intent();
	        }
	        NotificationSender.show(receiver.context,
	        		android.R.drawable.ic_menu_agenda,
	        		"", downloadrecord.id, launchIntent, downloadrecord.title, -1);
	      }
	    }
	}
}

/*
 * Starts one download and its notification. start takes a file name from the URL path and enqueues
 * the URL with DownloadManager into a shared Download folder. Only if enqueue returns true does it
 * post a notification showing 0%. A DownloadProgressListener then updates that notification, using
 * this task's context, notification manager and id.
 */
package com.fennorix.app.addin.browser;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fennorix.app.download.DownloadListener2;
import com.fennorix.app.download.DownloadManager;
import com.fennorix.app.entry.StringIds;
import com.fennorix.app.util.AppUtils;

import java.io.File;
import java.net.URL;

public final class DownloadTask
{
	int notificationId;
	/**
	 * Computed once, when the class loads, from the external directory at that moment.
	 */
	private static String downloadDirectory = AppUtils.getExternalDir() + "/Download/";

	NotificationManager notificationManager = null;
	Context context;
	private String url;

	public DownloadTask(Context context, String url, int notificationId)
	{
		this.url = url;
		this.context = context;
		this.notificationId = notificationId;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static String fileNameFromUrl(String url)
	{
		String filename = null;

		try
		{
			String path = new URL(url).getPath();
			filename = path.substring(path.lastIndexOf("/") + 1);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return filename;
	}

	public final void start()
	{
		File file = new File(downloadDirectory);
		String fileName = fileNameFromUrl(url);

		Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
		Notification notification = new Notification();
		// The progress notification's tap intent is a bare ACTION_VIEW with no data.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		DownloadManager downloadManager = DownloadManager.getInstance();
		DownloadListener2 downloadListener = new DownloadProgressListener(this, notification, contentIntent);
		notification.icon = android.R.drawable.arrow_down_float;
		notification.tickerText = context.getText(StringIds.downloadStarted);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(context, fileName, "0%", contentIntent);
		// When enqueue returns false, no notification is posted.
		if(downloadManager.enqueue(url, file, fileName, downloadListener))
		{
			notificationManager.notify(notificationId, notification);
		}
	}
}

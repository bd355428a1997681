/*
 * Unbound service that starts a DownloadTask for each start request, numbered from 0 so that each
 * task gets its own notification id. When the service is destroyed, it cancels all of its
 * notifications.
 */
package com.fennorix.app.addin.browser;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadService extends Service
{
	private NotificationManager notificationManager = null;
	/**
	 * Incremented on each start, so successive downloads use ids 0, 1, 2 and so on within one
	 * service instance.
	 */
	private int startCount = 0;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		notificationManager.cancelAll();
		notificationManager = null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		try
		{
			String url = intent.getStringExtra("url");
			notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

			new DownloadTask(this, url, startCount++).start();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		// Returns the default start mode from Service.
		return super.onStartCommand(intent, flags, startId);
	}
}

/*
 * Listener for one DownloadTask that keeps its status notification current. Each progress update
 * rewrites the shared notification's text with the percentage. Completion posts a new notification
 * that opens the file. Both use the owner's context, notification manager and id, so a task's
 * progress and completion occupy one notification slot.
 */
package com.fennorix.app.addin.browser;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.fennorix.app.download.DownloadListener2;
import com.fennorix.app.entry.StringIds;

import java.io.File;

final class DownloadProgressListener implements DownloadListener2
{
	final DownloadTask owner;
	private final Notification notification;
	private final PendingIntent pendingIntent;
	/**
	 * Last percentage shown. It starts at 0, which matches the "0%" text that DownloadTask posts
	 * first.
	 */
	private int lastProgress;

	DownloadProgressListener(DownloadTask owner, Notification notification, PendingIntent pendingIntent)
	{
		this.owner = owner;
		this.notification = notification;
		this.pendingIntent = pendingIntent;
		lastProgress = 0;
	}

	@Override
	public final void onDownloaded(File file)
	{
		Context context = owner.context;
		Uri uri = Uri.fromFile(file);
		String text = null;
		Intent notificationIntent = new Intent(Intent.ACTION_VIEW);

		// APK files also open the package installer right away. The new-task flag is needed
		// because the context is a service, not an activity.
		if(file.toString().endsWith(".apk"))
		{
			notificationIntent.setDataAndType(uri, "application/vnd.android.package-archive");
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(notificationIntent);
		}
		else
		{
			// The MIME type comes from the file extension, so "song.mp3" maps to the type
			// registered for "mp3". An unknown extension gives a null type.
			notificationIntent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString())));
		}

		text = context.getString(StringIds.downloadComplete);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

		Notification notification = new Notification();
		notification.icon = android.R.drawable.arrow_down_float;
		// The ticker is the file name followed directly by the completion string, with no
		// separator between them.
		notification.tickerText = file.getName() + text;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// Vibration pattern in milliseconds: wait 0, vibrate 100, pause 200, vibrate 300.
		notification.vibrate = new long[]
		{
			0, 100, 200, 300
		};
		notification.setLatestEventInfo(context, file.getName(), text, contentIntent);

		// Uses the same id as the progress notification, so it replaces that notification.
		owner.notificationManager.notify(owner.notificationId, notification);
	}

	@Override
	public final void onProgress(String fileName, int progress)
	{
		// Skips repeated values, so the notification is rebuilt only when the percentage changes.
		// A run of 41, 42, 42 posts 41 and 42 once each.
		if (lastProgress != progress)
		{
			Context context = owner.context;
			String text = context.getString(StringIds.downloading);
			String message = progress + "%";

			// The title is the downloading string immediately followed by the file name.
			notification.setLatestEventInfo(owner.context, text + fileName, message, pendingIntent);
			owner.notificationManager.notify(owner.notificationId, notification);
			lastProgress = progress;
		}
	}
}

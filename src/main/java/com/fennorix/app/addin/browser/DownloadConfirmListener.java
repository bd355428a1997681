/*
 * Positive button of the download confirmation. It dismisses the dialog and starts DownloadService
 * with the URL in the "url" extra, which onStartCommand reads to begin a DownloadTask.
 */
package com.fennorix.app.addin.browser;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class DownloadConfirmListener implements DialogInterface.OnClickListener
{
	final DownloadFeature owner;
	private final Activity activity;
	private final String url;

	DownloadConfirmListener(DownloadFeature owner, Activity activity, String url)
	{
		this.owner = owner;
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		Intent intent = new Intent(activity, DownloadService.class);
		intent.putExtra("url", url);
		activity.startService(intent);
	}
}

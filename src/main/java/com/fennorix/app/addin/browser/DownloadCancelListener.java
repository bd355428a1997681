/*
 * Negative button of the download confirmation dialog. It only dismisses the dialog, so no
 * download starts.
 */
package com.fennorix.app.addin.browser;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnClickListener
{
	final DownloadFeature owner;

	DownloadCancelListener(DownloadFeature owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}

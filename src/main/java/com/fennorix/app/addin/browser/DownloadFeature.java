/*
 * Feature that asks before any download a page starts. The web view's download callback shows an
 * OK/Cancel dialog, and OK hands the URL to DownloadService. Only the URL is passed on; the user
 * agent, content disposition, MIME type and length are ignored.
 */
package com.fennorix.app.addin.browser;

import android.app.AlertDialog;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.fennorix.app.entry.Entry;
import com.fennorix.app.entry.StringIds;

public class DownloadFeature extends BrowserFeature implements DownloadListener
{
	public DownloadFeature(Entry entry, BrowserDialog dialog, WebView webView)
	{
		super(entry, dialog, webView);
	}

	@Override
	protected final void attach()
	{
		if(enabled)
		{
			// Installed only when the feature is enabled. detach leaves the listener in place.
			super.getWebView().setDownloadListener(this);
		}
	}

	@Override
	protected final void detach()
	{
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength)
	{
		Entry entry = super.getEntry();

		AlertDialog.Builder builder = new AlertDialog.Builder(super.getEntry());
		builder.setMessage(StringIds.downloadConfirm);
		builder.setTitle(StringIds.downloadTitle);
		// The entry is the activity that starts the service.
		builder.setPositiveButton(StringIds.ok, new DownloadConfirmListener(this, entry, url));
		builder.setNegativeButton(StringIds.cancel, new DownloadCancelListener(this));
		builder.create().show();
	}
}

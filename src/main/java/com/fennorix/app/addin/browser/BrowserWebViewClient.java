/*
 * WebViewClient for the dialog's web view. It keeps every link inside this view and shows the
 * progress bar when a link starts loading. When a page fails to load, it stops loading and shows a
 * network warning page from the app's docs instead.
 */
package com.fennorix.app.addin.browser;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

final class BrowserWebViewClient extends BaseWebViewClient
{
	final WebSettingsFeature owner;
	private final ProgressBar progressBar;

	BrowserWebViewClient(WebSettingsFeature owner, Context context, ProgressBar progressBar)
	{
		super(context);
		this.owner = owner;
		this.progressBar = progressBar;
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		view.stopLoading();
		view.loadUrl(BrowserDialog.getNetworkWarningUrl(owner.getEntry()));
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		progressBar.setVisibility(View.VISIBLE);
		view.loadUrl(url);
		return true;
	}
}

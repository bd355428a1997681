/*
 * Chrome client that copies page load progress into the dialog's progress bar and hides the bar
 * when loading reaches 100.
 */
package com.fennorix.app.addin.browser;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

final class ProgressChromeClient extends WebChromeClient
{
	final WebSettingsFeature owner;
	private final ProgressBar progressBar;

	ProgressChromeClient(WebSettingsFeature owner, ProgressBar progressBar)
	{
		this.owner = owner;
		this.progressBar = progressBar;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress)
	{
		progressBar.setProgress(newProgress);

		// Only exactly 100 hides the bar. Showing it again is left to link clicks and reload.
		if(newProgress == 100)
		{
			progressBar.setVisibility(View.GONE);
		}
	}
}

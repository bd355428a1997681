/*
 * Toolbar reload handler that shows the progress bar and reloads the page. The chrome client hides
 * the bar again when progress reaches 100.
 */
package com.fennorix.app.addin.browser;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

final class ReloadClickListener implements View.OnClickListener
{
	final NavigationFeature owner;
	private final ProgressBar progressBar;
	private final WebView webView;

	ReloadClickListener(NavigationFeature owner, ProgressBar progressBar, WebView webView)
	{
		this.owner = owner;
		this.progressBar = progressBar;
		this.webView = webView;
	}

	@Override
	public final void onClick(View view)
	{
		progressBar.setVisibility(View.VISIBLE);
		// BrowserWebView.reload notifies its navigation listener first, so audio stops before the
		// page reloads.
		webView.reload();
	}
}

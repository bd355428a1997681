/*
 * Feature that configures the web view once, in its constructor: focus, initial scale, scroll bars
 * and settings, plus the chrome and view clients that share the dialog's progress bar. attach does
 * nothing, and detach only turns off the built-in zoom controls.
 */
package com.fennorix.app.addin.browser;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.fennorix.app.entry.Entry;
import com.fennorix.app.entry.Ids;

public class WebSettingsFeature extends BrowserFeature
{
	public WebSettingsFeature(Entry entry, BrowserDialog dialog, WebView webView)
	{
		super(entry, dialog, webView);

		webView.requestFocus();
		// 100 means 100 percent, so pages start unscaled.
		webView.setInitialScale(100);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings webSettings = webView.getSettings();
		webSettings.setPluginsEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setAllowFileAccess(true);

		// Every load skips the cache and goes to the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		ProgressBar progressBar = (ProgressBar) dialog.findViewById(Ids.progress);

		webView.setWebChromeClient(new ProgressChromeClient(this, progressBar));
		// Both clients get the same progress bar. The view client shows it on each link, and the
		// chrome client hides it at 100.
		webView.setWebViewClient(new BrowserWebViewClient(this, entry, progressBar));
	}

	@Override
	protected final void attach()
	{
	}

	@Override
	protected final void detach()
	{
		super.getWebView().getSettings().setBuiltInZoomControls(false);
	}
}

/*
 * Toolbar back-button handler that moves the web view one step back in its history, and does
 * nothing when there is no earlier page.
 */
package com.fennorix.app.addin.browser;

import android.view.View;
import android.webkit.WebView;

final class BackClickListener implements View.OnClickListener
{
	final NavigationFeature owner;
	private final WebView webView;

	BackClickListener(NavigationFeature owner, WebView webView)
	{
		this.owner = owner;
		this.webView = webView;
	}

	@Override
	public final void onClick(View view)
	{
		if(webView.canGoBack())
		{
			webView.goBack();
		}
	}
}

/*
 * Toolbar forward-button handler that moves the web view one step forward in its history, and does
 * nothing when there is no later page.
 */
package com.fennorix.app.addin.browser;

import android.view.View;
import android.webkit.WebView;

final class ForwardClickListener implements View.OnClickListener
{
	final NavigationFeature owner;
	private final WebView webView;

	ForwardClickListener(NavigationFeature owner, WebView webView)
	{
		this.owner = owner;
		this.webView = webView;
	}

	@Override
	public final void onClick(View view)
	{
		if(webView.canGoForward())
		{
			webView.goForward();
		}
	}
}

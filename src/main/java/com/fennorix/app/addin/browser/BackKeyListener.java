/*
 * Key listener that turns the hardware back key into a step back in the web view's history.
 */
package com.fennorix.app.addin.browser;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

final class BackKeyListener implements View.OnKeyListener
{
	final NavigationFeature owner;

	BackKeyListener(NavigationFeature owner)
	{
		this.owner = owner;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event)
	{
		boolean consumed = false;
		WebView webView = (WebView) view;

		// Only key-down is handled, so one press goes back one page, and the matching key-up is
		// left unconsumed.
		if(event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if(keyCode == KeyEvent.KEYCODE_BACK)
			{
				if(webView.canGoBack())
				{
					webView.goBack();
					consumed = true;
				}
			}
		}

		// Returns false when there is no earlier page, so the back key passes on to other
		// handlers.
		return consumed;
	}
}

package com.fennorix.app.addin.browser;

import android.content.Context;
import android.webkit.WebViewClient;

/**
 * The browser's page client; it keeps the context it works for.
 */
public class BaseWebViewClient extends WebViewClient {
	protected final Context context;

	public BaseWebViewClient(Context context) {
		this.context = context;
	}
}

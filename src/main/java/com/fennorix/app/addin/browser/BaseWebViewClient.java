/*
 * A WebViewClient subclass that overrides nothing, so WebViewClient's default page handling
 * applies; the Context is not kept.
 */
package com.fennorix.app.addin.browser;

import android.content.Context;
import android.webkit.WebViewClient;

/**
 * The browser's page client.
 */
public class BaseWebViewClient extends WebViewClient {
	public BaseWebViewClient(Context context) {
	}
}

/*
 * Base for pluggable browser features. It holds the entry, dialog and web view passed in at
 * construction, and defines the attach and detach hooks that BrowserDialog calls in onStart and
 * release.
 */
package com.fennorix.app.addin.browser;

import android.webkit.WebView;

import com.fennorix.app.entry.Entry;

public abstract class BrowserFeature
{
	private WebView webView;
	private BrowserDialog dialog;
	private Entry entry;

	/**
	 * Set to true in the constructor. Subclasses check it in attach to decide whether to install
	 * their listeners.
	 */
	protected boolean enabled;

	public BrowserFeature(Entry entry, BrowserDialog dialog, WebView webView)
	{
		this.entry = entry;
		this.webView = webView;
		this.enabled = true;
		this.dialog = dialog;
	}

	protected abstract void attach();

	protected abstract void detach();

	protected final WebView getWebView()
	{
		return webView;
	}

	protected final BrowserDialog getDialog()
	{
		return dialog;
	}

	protected final Entry getEntry()
	{
		return entry;
	}
}

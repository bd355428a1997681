package com.fennorix.app.addin.browser;

import android.os.Build;
import android.webkit.WebView;
import android.widget.Toast;

import com.fennorix.app.entry.Entry;

public final class BrowserWebView extends WebView
{
	private Entry entry;
	/**
	 * Only one listener is kept, so a later setNavigationListener replaces the earlier one.
	 */
	private NavigationListener navigationListener;

	public BrowserWebView(Entry entry)
	{
		super(entry);
		this.entry = entry;
		// AudioBridge calls setNavigationListener on this view while it is being constructed.
		AudioBridge audioBridge = new AudioBridge(entry, this);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			addJavascriptInterface(audioBridge, "local_obj");
		}
	}

	public final void setNavigationListener(NavigationListener listener)
	{
		navigationListener = listener;
	}

	@Override
	public final void destroy()
	{
		if(navigationListener != null)
		{
			navigationListener.beforeNavigate();
		}

		super.destroy();
	}

	@Override
	public final void goBack()
	{
		if(navigationListener != null)
		{
			navigationListener.beforeNavigate();
		}

		super.goBack();
	}

	@Override
	public final void goForward()
	{
		if(navigationListener != null)
		{
			navigationListener.beforeNavigate();
		}

		super.goForward();
	}

	@Override
	public final void loadUrl(String url)
	{
		try
		{
			if(url.startsWith("market://"))
			{
				try
				{
					if(url.contains("&"))
					{
						url = url.substring(0, url.indexOf("&"));
					}

					// The "browser " prefix is exactly what handleUrl strips off: the scheme word
					// plus one character.
					BrowserAddin.getInstance().handleUrl(entry, "browser " + url);
				}
				catch(Exception ex)
				{
					// Exceptions from handleUrl, including the missing store app message, are
					// shown as a short toast.
					Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				super.loadUrl(url);
			}

			// Unlike the other overrides, this one notifies the listener after the load call, not
			// before it.
			if(navigationListener != null)
			{
				navigationListener.beforeNavigate();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public final void reload()
	{
		if(navigationListener != null)
		{
			navigationListener.beforeNavigate();
		}

		super.reload();
	}
}

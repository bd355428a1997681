package com.fennorix.app.addin.browser;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.fennorix.app.entry.Entry;
import com.fennorix.app.entry.StringIds;
import com.fennorix.app.util.AppUtils;
import com.fennorix.platform.ui.Drawable;

public final class BrowserAddin implements Drawable
{
	private static BrowserAddin instance = null;
	private String scheme = "browser";
	private String url;
	private BrowserDialog dialog;

	private BrowserAddin()
	{
	}

	/**
	 * Creates the single instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static BrowserAddin getInstance()
	{
		if(instance == null)
		{
			instance = new BrowserAddin();
		}

		return instance;
	}

	public final void showDialog(Entry entry)
	{
		dialog = new BrowserDialog(entry, url);
		dialog.show();
	}

	public final boolean handleUrl(Entry entry, String url)
	{
		boolean consumed = true;
		String urlpart = url.substring(scheme.length() + 1);

		// A bare "market" argument, in any letter case, does nothing but is still reported as
		// consumed.
		if(!urlpart.equalsIgnoreCase("market"))
		{
			try
			{
				if(urlpart.startsWith("market://"))
				{
					if(AppUtils.isGooglePlayInstalled(entry))
					{
						Uri uri = Uri.parse(urlpart);
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
						intent.setData(uri);

						entry.startActivity(intent);
					}
					else
					{
						throw new Exception(entry.getString(StringIds.noMarketApp));
					}
				}
				else
				{
					// Kept for the next showDialog call.
					this.url = urlpart;

					Message msg = Message.obtain();
					msg.what = 2;
					entry.getHandler().sendMessage(msg);
				}
			}
			catch(Exception ex)
			{
				// Every failure, including a missing store app, leaves unwrapped.
				// BrowserWebView.loadUrl catches it and shows its message as a toast.
				throw BrowserAddin.<RuntimeException>sneakyThrow(ex);
			}
		}

		return consumed;
	}

	@Override
	public final void close()
	{
		// Requires an earlier showDialog, because dialog is null until then.
		dialog.release();
		dialog = null;
	}

	// Rethrows the original exception without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is erased at runtime, so any Throwable, checked or not, propagates without
		// a throws clause at the caller.
		throw (T) thrown;
	}
}

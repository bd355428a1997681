/*
 * Full-screen dialog that hosts a BrowserWebView inside the browser layout and plugs in a fixed
 * set of feature objects. The constructor builds the features by reflection, onStart attaches
 * them, and release detaches them and destroys the web view. close only dismisses the dialog and
 * posts code 3 to the entry's handler, so release is a separate step.
 */
package com.fennorix.app.addin.browser;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.fennorix.app.entry.Entry;
import com.fennorix.app.entry.Ids;
import com.fennorix.app.entry.Layouts;
import com.fennorix.app.entry.StringIds;
import com.fennorix.app.util.AppUtils;
import com.fennorix.platform.ui.Drawable;

import java.lang.reflect.Constructor;

@SuppressWarnings("rawtypes")
public class BrowserDialog extends Dialog implements Drawable
{
	/**
	 * Features are built and attached in this order. Each type needs a public constructor that
	 * takes (Entry, BrowserDialog, WebView).
	 */
	private Class featureTypes[] =
	{
		NavigationFeature.class,
		WebSettingsFeature.class,
		DownloadFeature.class,
		ImageContextFeature.class
	};
	private Entry entry;
	private BrowserFeature features[];
	private WebView webView;

	@SuppressWarnings("unchecked")
	public BrowserDialog(Entry entry, String url)
	{
		super(entry, android.R.style.Theme);
		super.setOwnerActivity(entry);
		this.entry = entry;

		// The content view must be set before any findViewById call, both here and in the features
		// that look up toolbar and progress views.
		super.setContentView(Layouts.browser);
		super.setTitle(entry.getString(StringIds.browserTitle));

		LinearLayout layout = (LinearLayout)super.findViewById(Ids.browserContent);

		webView = new BrowserWebView(entry);
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		try
		{
			// Loading starts before createFeatures, so the clients that WebSettingsFeature
			// installs are not yet in place for this first request.
			webView.loadUrl(url);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		layout.addView(webView);

		// Features get this dialog and the web view now, but they are only attached later, in
		// onStart.
		createFeatures(entry);
	}

	public static String getNetworkWarningUrl(Context context)
	{
		return AppUtils.getDocUrl(context) + "/network_warning.htm";
	}

	@SuppressWarnings("unchecked")
	private void createFeatures(Entry entry)
	{
		features = new BrowserFeature[featureTypes.length];

		// Adding a feature needs only a new entry in featureTypes. A type whose construction
		// throws is logged, and its slot stays null.
		for (int i = 0; i < featureTypes.length; ++i)
		{
			try
			{
				Constructor constructor = featureTypes[i].getConstructor(new Class[]
				{
					Entry.class, BrowserDialog.class, WebView.class
				});

				features[i] = (BrowserFeature) constructor.newInstance(new Object[]
				{
					entry, this, webView
				});
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Detaches each feature, then destroys the web view, which notifies its navigation listener
	 * and stops audio. It also clears both arrays, so onStart must not run after this.
	 */
	public final void release()
	{
		for(int i = 0; i < features.length; ++i)
		{
			features[i].detach();
			features[i] = null;
		}

		webView.destroy();
		webView = null;

		features = null;
		featureTypes = null;
	}

	@Override
	public final void close()
	{
		this.dismiss();
		// Code 3 is sent to the entry's handler after the dismissal, and the handler decides what
		// it means.
		entry.getHandler().sendEmptyMessage(3);
	}

	@Override
	public void onStart()
	{
		// Runs every time the dialog starts, so a feature may be attached more than once.
		for(int i = 0; i < features.length; ++i)
		{
			features[i].attach();
		}
	}
}

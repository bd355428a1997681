/*
 * Feature that connects the dialog's toolbar and back key to the web view. When enabled, the back
 * key walks the web history, the back, forward, reload and close buttons get their handlers, and
 * the bookmark button is hidden. When disabled, the whole toolbar is hidden. detach undoes none of
 * this.
 */
package com.fennorix.app.addin.browser;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fennorix.app.entry.Entry;
import com.fennorix.app.entry.Ids;

public class NavigationFeature extends BrowserFeature
{
	/**
	 * Created once per feature, so repeated attach calls set the same key listener again.
	 */
	private View.OnKeyListener keyListener = new BackKeyListener(this);

	public NavigationFeature(Entry entry, BrowserDialog dialog, WebView webView)
	{
		super(entry, dialog, webView);
	}

	@Override
	protected final void attach()
	{
		WebView webView = super.getWebView();
		if(super.enabled)
		{
			webView.setOnKeyListener(keyListener);
		}

		BrowserDialog dialog = super.getDialog();

		// Views are looked up through the dialog, so its content view must already be set, which
		// the BrowserDialog constructor does.
		LinearLayout toolbar = (LinearLayout) dialog.findViewById(Ids.toolbar);
		if(!super.enabled)
		{
			toolbar.setVisibility(View.GONE);
		}
		else
		{
			ImageButton back = (ImageButton) dialog.findViewById(Ids.back);
			ImageButton forward = (ImageButton) dialog.findViewById(Ids.forward);
			ImageButton reload = (ImageButton) dialog.findViewById(Ids.reload);
			ImageButton close = (ImageButton) dialog.findViewById(Ids.close);
			ImageButton bookmark = (ImageButton) dialog.findViewById(Ids.bookmark);
			// This is the same progress bar WebSettingsFeature gives its clients. Reload shows it,
			// and the chrome client hides it at 100.
			ProgressBar progressBar = (ProgressBar) dialog.findViewById(Ids.progress);

			bookmark.setVisibility(View.GONE);

			back.setOnClickListener(new BackClickListener(this, webView));
			forward.setOnClickListener(new ForwardClickListener(this, webView));
			reload.setOnClickListener(new ReloadClickListener(this, progressBar, webView));
			close.setOnClickListener(new ToolbarCloseListener(this, dialog));
		}
	}

	@Override
	protected final void detach()
	{
	}
}

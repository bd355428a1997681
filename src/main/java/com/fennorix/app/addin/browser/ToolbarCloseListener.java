/*
 * Toolbar close handler that calls BrowserDialog.close, which dismisses the dialog and posts code
 * 3 to the entry's handler.
 */
package com.fennorix.app.addin.browser;

import android.view.View;

final class ToolbarCloseListener implements View.OnClickListener
{
	final NavigationFeature owner;
	private final BrowserDialog dialog;

	ToolbarCloseListener(NavigationFeature owner, BrowserDialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view)
	{
		dialog.close();
	}
}

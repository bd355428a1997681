/*
 * Builds the web view's long-press menu, for images only. For the three image hit-test types it
 * adds save and wallpaper items, titled with the image URL. One ContextMenuItemListener, bound to
 * that hit result, handles both items.
 */
package com.fennorix.app.addin.browser;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.fennorix.app.entry.StringIds;

final class ContextMenuListener implements View.OnCreateContextMenuListener
{
	final ImageContextFeature owner;

	ContextMenuListener(ImageContextFeature owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
		int items[];
		WebView webView = (WebView)view;
		WebView.HitTestResult result = webView.getHitTestResult();

		// The listener captures this hit result, so item clicks act on the image that was pressed.
		MenuItem.OnMenuItemClickListener listener = new ContextMenuItemListener(owner, result);
		// Other hit types add no items, and the menu stays empty.
		switch(result.getType())
		{
			case WebView.HitTestResult.IMAGE_TYPE:
			case WebView.HitTestResult.IMAGE_ANCHOR_TYPE:
			case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
			{
				menu.setHeaderTitle(result.getExtra());

				items = new int[]
				{
					StringIds.saveImage, StringIds.setWallpaper
				};

				Intent intent = new Intent();
				for(int i = 0; i < items.length; ++i)
				{
					// The item id is the array index, 0 for save and 1 for wallpaper, which
					// matches the switch in ContextMenuItemListener. Group 0 selects its handling
					// branch.
					menu.add(0, i, 0, items[i]).setOnMenuItemClickListener(listener).setIntent(intent);
				}

				break;
			}
		}
	}
}

/*
 * Handles the image context menu for one hit-test result. In group 0, item 0 saves the image and
 * item 1 sets it as wallpaper; group 1 does nothing. Both actions go through
 * ImageContextFeature.loadCachedBitmap, which makes sure a copy of the image exists in the cache
 * directory.
 */
package com.fennorix.app.addin.browser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Toast;

import com.fennorix.app.entry.StringIds;
import com.fennorix.app.util.AppUtils;

import java.io.File;

final class ContextMenuItemListener implements MenuItem.OnMenuItemClickListener
{
	final ImageContextFeature owner;
	private final WebView.HitTestResult result;

	ContextMenuItemListener(ImageContextFeature owner, WebView.HitTestResult result)
	{
		this.owner = owner;
		this.result = result;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem menuItem)
	{
		switch(menuItem.getGroupId())
		{
			case 0:
			{
				switch(menuItem.getItemId())
				{
					case 0:
					{
						Activity entry;
						String filename, srcPath, dstPath;

						entry = owner.getEntry();
						srcPath = entry.getCacheDir().toString();
						filename = ImageContextFeature.cacheFileName(result.getExtra());
						// Called only for its side effect: it downloads and writes the cache file
						// if the file is missing, so the copy below has a source.
						owner.loadCachedBitmap(result.getExtra());

						srcPath += "/" + filename;
						File src = new File(srcPath);

						dstPath = AppUtils.getPictureDir(entry);
						dstPath += "/" + filename;

						File dst = new File(dstPath);

						AppUtils.copyFile(src, dst);

						Toast.makeText(entry, StringIds.imageSaved, Toast.LENGTH_SHORT).show();
						break;
					}

					case 1:
					{
						// A failed download yields null, which is passed to setWallpaper
						// unchanged.
						Bitmap bitmap = owner.loadCachedBitmap(result.getExtra());
						AppUtils.setWallpaper(owner.getEntry(), bitmap);
						break;
					}
				}

				break;
			}

			case 1:
			{
				break;
			}
		}

		// Reports every click as handled, even when no branch acted.
		return true;
	}
}

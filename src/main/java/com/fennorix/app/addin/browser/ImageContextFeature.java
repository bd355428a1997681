/*
 * Feature that adds the image long-press menu and keeps a file cache of images in the entry's
 * cache directory. loadCachedBitmap returns an image from the cache, or downloads and stores it
 * first. cacheFileName maps a URL to its file name, and detach empties the cache directory when
 * the dialog is released.
 */
package com.fennorix.app.addin.browser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.WebView;

import com.fennorix.app.entry.Entry;
import com.fennorix.app.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;

public class ImageContextFeature extends BrowserFeature
{

	public ImageContextFeature(Entry entry, BrowserDialog dialog, WebView webView)
	{
		super(entry, dialog, webView);
	}

	/**
	 * Reads the cached file if it exists. Otherwise it downloads the image, writes it at quality
	 * 100, and returns the downloaded bitmap even if the write fails. Returns null when the
	 * download yields nothing.
	 */
	final Bitmap loadCachedBitmap(String url)
	{
		Bitmap bitmap = null;
		String filename;

		filename = super.getEntry().getCacheDir().toString() + "/";
		filename += cacheFileName(url);

		File file = new File(filename);
		if(file.exists())
		{
			bitmap = BitmapFactory.decodeFile(filename);
		}
		else
		{
			bitmap = AppUtils.downloadBitmap(url);
			if(bitmap == null)
			{
				return null;
			}

			try
			{
				file = new File(filename);
				file.createNewFile();

				FileOutputStream os = new FileOutputStream(file);
				Bitmap.CompressFormat fmt = Bitmap.CompressFormat.JPEG;
				// Only a name ending in ".png" is written as PNG. Any other name, such as
				// "a_b.gif", gets JPEG data.
				if(filename.endsWith(".png"))
				{
					fmt = Bitmap.CompressFormat.PNG;
				}

				bitmap.compress(fmt, 100, os);
				os.flush();
				os.close();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}

		return bitmap;
	}

	static String cacheFileName(String url)
	{
		int separator = url.indexOf("://");
		int pathStart = separator + "://".length();
		return url.substring(pathStart).replace("/", "_");
	}

	@Override
	protected final void attach()
	{
		if(enabled)
		{
			super.getWebView().setOnCreateContextMenuListener(new ContextMenuListener(this));
		}
	}

	@Override
	protected final void detach()
	{
		// Deletes every plain file in the cache directory, not only the images this feature wrote.
		// Subdirectories are kept.
		for(File file : super.getEntry().getCacheDir().listFiles())
		{
			if(file.isFile())
			{
				file.delete();
			}
		}
	}
}

/*
 * Static helpers for bitmap download, external-storage folders and file copy, wallpaper, package
 * checks, and locale- and config-based paths. getServerDomain reads url.config.xml through Codec
 * and caches its urls in serverUrls. getCommentPath may cache a fallback language in
 * cachedLanguage. downloadBitmap, copyFile, setWallpaper and loadServerUrls catch their own
 * exceptions and signal failure through null, false, "error" or by doing nothing.
 */
package com.fennorix.app.util;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.Toast;

import com.fennorix.app.entry.StringIds;
import com.fennorix.platform.codec.Codec;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

public final class AppUtils {
	/**
	 * Set only when the device language is not in supportedLanguages; after that, getCommentPath
	 * uses it without reading the locale again.
	 */
	private static String cachedLanguage;
	private static final String[] supportedLanguages = { "",
			"" };
	private static HashMap cache = new HashMap();
	/**
	 * Filled by loadServerUrls in the order APPSERVERDOMAIN, GETGOOGLEPLAYURL,
	 * GOOGLEPLAYDEFAULTURL, MSGBOARDLOGINURL; only index 0 is read here.
	 */
	private static String[] serverUrls;

	/**
	 * Returns the decoded image from a GET with 10-second connect and read timeouts, or null on a
	 * non-200 status, an I/O error or data BitmapFactory cannot decode.
	 */
	public static Bitmap downloadBitmap(String url) {
		try {
			InputStream is = null;
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(10000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
			}
			// A non-200 reply leaves is null, and throwing sends control to the catch, which
			// returns null.
			if (is == null) {
				conn.disconnect();
				throw new RuntimeException("stream is null");
			}
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getExternalDir() {
		return Environment.getExternalStorageDirectory().toString();
	}

	/**
	 * Builds <external>/carrot/<package>/picture one level at a time and returns that path without
	 * a trailing slash; mkdir results are ignored.
	 */
	public static final String getPictureDir(Context context) {
		StringBuilder dir = new StringBuilder(Environment
				.getExternalStorageDirectory().toString());

		File d = new File(dir.append("/carrot/").toString());
		if (!d.exists()) {
			d.mkdir();
		}

		// Each level must exist before the next mkdir, because mkdir does not create parent
		// folders.
		dir = new StringBuilder(d.toString());
		d = new File(dir.append("/").append(context.getPackageName()).toString());
		if (!d.exists()) {
			d.mkdir();
		}

		dir = new StringBuilder(d.toString());
		d = new File(dir.append("/picture/").toString());
		if (!d.exists()) {
			d.mkdir();
		}

		return d.toString();
	}

	public static void setWallpaper(Activity activity, Bitmap bitmap) {
		try {
			// A null or recycled bitmap is skipped silently, with no toast.
			if (bitmap != null && !bitmap.isRecycled()) {
				WallpaperManager wpm = WallpaperManager.getInstance(activity);
				// Requests the display's width and height as the wallpaper size before setting the
				// bitmap.
				wpm.suggestDesiredDimensions(activity.getWindowManager()
						.getDefaultDisplay().getWidth(), activity
						.getWindowManager().getDefaultDisplay().getHeight());
				wpm.setBitmap(bitmap);
				Toast.makeText(activity, StringIds.wallpaperSet, Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean isPackageInstalled(Context context, String packageName) {
		boolean installed = false;
		PackageManager packageManager = context.getPackageManager();
		try {
			// Throws NameNotFoundException when the package is absent, which is the only
			// not-installed signal used.
			packageManager.getApplicationInfo(packageName, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * Copies src to tar in 10240-byte chunks, but only while external storage is mounted; returns
	 * false when it is not or when any step throws.
	 */
	public static final boolean copyFile(File src, File tar) {
		boolean success = false;
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// An existing tar is not removed; FileOutputStream overwrites it from the start.
				if (!tar.exists()) {
					tar.createNewFile();
				}
				int len = 0;
				// try-with-resources closes both streams even when a read or write fails.
				try (FileInputStream in = new FileInputStream(src);
						FileOutputStream out = new FileOutputStream(tar)) {
					byte[] buf = new byte[10240];
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					out.flush();
				}
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Returns the APPSERVERDOMAIN value, the text "null" when that key is missing, or "error" when
	 * the config cannot be read.
	 */
	public static final String getServerDomain(Context context) {
		StringBuilder url = new StringBuilder(String.valueOf(loadServerUrls(context)));
		return url.append("").toString();
	}

	/**
	 * Builds a comment folder path from the device language. If the language is not listed, it
	 * falls back to supportedLanguages[0] and caches that choice. A matched language is not
	 * cached, so the locale is read again on every call.
	 */
	public static final String getCommentPath(Context context) {
		String lang;
		if (cachedLanguage == null) {
			Locale locale = context.getResources().getConfiguration().locale;
			String country = locale.getCountry();
			lang = locale.getLanguage();
			boolean supported = false;
			// Stops at the first entry equal to the device language; only in that case may the
			// country be added.
			for (String l : supportedLanguages) {
				supported = lang.equals(l);
				if (supported) {
					if (lang.equals("")) {
						if (country.equals("")) {
							lang = new StringBuilder(String.valueOf(lang))
									.append("").append(country).toString();
						} else {
							lang = new StringBuilder(String.valueOf(lang))
									.append("").toString();
						}
					}
					break;
				}
			}
			if (!supported) {
				cachedLanguage = supportedLanguages[0];
				if (cachedLanguage.equals("")) {
					cachedLanguage = "";
				}
				lang = cachedLanguage;
			}
		} else {
			lang = cachedLanguage;
		}

		// Chooses either the shared "/comment/" folder or "/comment_<lang>/", so lang "xx" gives
		// "/comment_xx/".
		if (lang.contains("") && !lang.equalsIgnoreCase("")) {
			lang = "/comment/";
		} else {
			StringBuilder path = new StringBuilder("/comment_");
			lang = path.append(lang).append("/").toString();
		}

		return lang;
	}

	public static boolean isGooglePlayInstalled(Context context) {
		// Looks for the Play Store by its package name.
		return isPackageInstalled(context, "com.android.vending");
	}

	/**
	 * Returns a file url under the asset doc folder, named either from language plus country or
	 * "default".
	 */
	public static String getDocUrl(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		String country = locale.getCountry();
		String language = locale.getLanguage();
		if (language.equals("")) {
			language = new StringBuilder(String.valueOf(language))
					.append("").append(country).toString();
		} else {
			language = "default";
		}
		StringBuilder url = new StringBuilder("file:///android_asset/doc/");
		url.append(language);
		return url.toString();
	}

	/**
	 * Reads configs/url.config.xml from assets, passes it through Codec.decodeStream and loads the
	 * result as properties; calls after the array exists skip loading.
	 */
	private static String loadServerUrls(Context context) {
		String urls;
		try {
			if (serverUrls == null) {
				serverUrls = new String[4];
				AssetManager am = context.getResources().getAssets();
				InputStream is = null;
				try {
					is = am.open("configs/url.config.xml");
				} catch (Exception e) {
					e.printStackTrace();
				}
				byte[] buf = null;
				if (is != null) {
					Codec.getInstance();
					buf = Codec.decodeStream(is);
				}
				// A missing asset or a null decode result returns "error" right away.
				if (buf == null) {
					return "error";
				}
				ByteArrayInputStream bais = new ByteArrayInputStream(buf);
				Properties properties = new Properties();
				properties.load(bais);
				bais.close();
				serverUrls[0] = properties.getProperty("APPSERVERDOMAIN");
				serverUrls[1] = properties.getProperty("GETGOOGLEPLAYURL");
				serverUrls[2] = properties.getProperty("GOOGLEPLAYDEFAULTURL");
				serverUrls[3] = properties.getProperty("MSGBOARDLOGINURL");
				// Only the four values copied into serverUrls are kept.
				properties.clear();
			}
			urls = serverUrls[0];
		} catch (Exception e) {
			e.printStackTrace();
			urls = "error";
		}
		return urls;
	}

}

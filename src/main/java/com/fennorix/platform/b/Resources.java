package com.fennorix.platform.b;

import android.content.res.AssetManager;

import java.io.InputStream;

/**
 * Opens the data packaged with the app (its assets).
 */
public final class Resources {
	/** the packaged assets, set by the entry when it is created. */
	public static AssetManager assets;

	private Resources() {
	}

	public static InputStream open(String dir, String file) throws java.io.IOException {
		return assets.open(dir + file);
	}

	public static InputStream openStream(String dir, String file) throws java.io.IOException {
		return open(dir, file);
	}
}

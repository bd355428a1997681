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
		// Directory and file are joined as given, so dir must end with its separator.
		return assets.open(dir + file);
	}

	public static InputStream open(String path) throws java.io.IOException {
		return assets.open(path);
	}

	/** Reads the whole file. */
	public static byte[] getBytes(String path) throws java.io.IOException {
		InputStream in = open(path);
		try {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buff = new byte[4096];
			int length;
			// Loops until read returns -1 at the end of the stream.
			while ((length = in.read(buff)) > 0)
				out.write(buff, 0, length);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}

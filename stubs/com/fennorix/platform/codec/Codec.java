/*
 * Stand-in for the codec the product's hidden strings and config files are encoded with. That
 * codec is not part of this project, so nothing is decoded here: decode gives no bytes and
 * decodeStream gives null, and the callers go on along their own error paths.
 */
package com.fennorix.platform.codec;

import java.io.InputStream;

public final class Codec {
	private static Codec instance;

	private Codec() {
	}

	public static Codec getInstance() {
		if (instance == null)
			instance = new Codec();
		return instance;
	}

	public static byte[] decode(byte[] data) {
		return new byte[0];
	}

	public static byte[] decodeStream(InputStream stream) {
		return null;
	}
}

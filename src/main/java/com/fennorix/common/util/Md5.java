/*
 * Computes the MD5 digest of a byte array and returns it as 32 lower-case hex characters.
 */
package com.fennorix.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public final class Md5 {
	private Md5() {
	}

	public static String hash(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder hex = new StringBuilder();
			// Each byte gives two hex digits, high nibble first; masking with 15 drops the sign
			// bits the shift keeps for negative bytes.
			for (int i = 0; i < digest.length; i++)
				hex.append(Character.forDigit((digest[i] >> 4) & 15, 16)).append(Character.forDigit(digest[i] & 15, 16));
			return hex.toString();
		} catch (NoSuchAlgorithmException ex) {
			throw new IllegalStateException(ex);
		}
	}
}

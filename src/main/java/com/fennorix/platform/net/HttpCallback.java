package com.fennorix.platform.net;

/**
 * Hears the end of a request: code 1 with the reply's body on success, 0 with the error's text.
 */
public interface HttpCallback {
	/**
	 * Only an HTTP 200 reply gives code 1. Any other status gives 0 and that reply's body.
	 */
	public void onResult(int code, String message);
}

package com.fennorix.engine.core.event;

/**
 * Hears the end of an account request: the data it was sent with, the status (1 when the server
 * answered) and the reply or error text.
 */
public interface EventHandler {
	/**
	 * code is 1 when the server answered, and message is then its reply; otherwise message is the
	 * error text.
	 */
	public void onResult(String data, int code, String message);
}

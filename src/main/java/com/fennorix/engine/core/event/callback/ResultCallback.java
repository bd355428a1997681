package com.fennorix.engine.core.event.callback;

import com.fennorix.engine.core.event.EventHandler;
import com.fennorix.platform.net.HttpCallback;

/**
 * Hands the end of a request to its event handler together with the data the request was for.
 */
public final class ResultCallback implements HttpCallback {
	private final EventHandler handler;
	private final String data;

	public ResultCallback(EventHandler handler, String data) {
		this.handler = handler;
		this.data = data;
	}

	@Override
	public void onResult(int code, String message) {
		// A null handler is allowed, and the result is then dropped.
		if (handler != null)
			handler.onResult(data, code, message);
	}
}

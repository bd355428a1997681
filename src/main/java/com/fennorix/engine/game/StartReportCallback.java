package com.fennorix.engine.game;

import com.fennorix.platform.net.HttpCallback;

/**
 * Takes the player's location from the reply to the "start" statistics tag.
 */
final class StartReportCallback implements HttpCallback {
	final GameEngine engine;

	StartReportCallback(GameEngine engine) {
		this.engine = engine;
	}

	@Override
	public final void onResult(int code, String message) {
		// Only code 1 is parsed; any other result does nothing.
		if (code == 1)
			GameEngine.parseIpLocation(this.engine, message);
	}
}

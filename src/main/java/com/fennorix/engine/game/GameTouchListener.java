package com.fennorix.engine.game;

import com.fennorix.widget.MouseState;
import com.fennorix.widget.TouchListener;

/**
 * Hands the game form's touches to the engine.
 */
final class GameTouchListener extends TouchListener {
	final GameEngine engine;

	GameTouchListener(GameEngine engine) {
		this.engine = engine;
	}

	@Override
	public final void onTouch(Object sender, MouseState state) {
		// Takes the same path as GameEventListener, but without the platform calls.
		this.engine.gameTouch(sender, state);
	}
}

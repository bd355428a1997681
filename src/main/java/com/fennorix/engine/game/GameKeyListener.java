/*
 * Forwards each key event of the game form to the engine.
 */
package com.fennorix.engine.game;

import com.fennorix.ui.widget.KeyListener;

/**
 * Hands the game form's keys to the engine.
 */
final class GameKeyListener extends KeyListener {
	final GameEngine engine;

	GameKeyListener(GameEngine engine) {
		this.engine = engine;
	}

	@Override
	public final void onKey(Object sender, int keyCode, boolean pressed) {
		// The key code is passed on as received, without the mask lookup GameEntry does.
		if (pressed)
			this.engine.keyPressed(keyCode);
		else
			this.engine.keyReleased(keyCode);
	}
}

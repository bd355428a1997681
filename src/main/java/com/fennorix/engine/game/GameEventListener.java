package com.fennorix.engine.game;

import com.fennorix.widget.MouseState;
import com.fennorix.widget.PointerListener;

/**
 * Hands the pointer on the game form to the engine: every press, drag and release becomes its
 * touch state, and presses and releases also go to the platform.
 */
final class GameEventListener extends PointerListener {
	final GameEngine engine;

	GameEventListener(GameEngine engine) {
		this.engine = engine;
	}

	@Override
	public final void onPointer(Object sender, MouseState state) {
		// Every pointer type reaches gameTouch. Only type 0 (down) and type 1 (up) also reach the
		// platform.
		this.engine.gameTouch(sender, state);
		switch (state.getMouseType()) {
		case 0:
			// Pressure is always reported as 1.0.
			this.engine.onPointerDown(state.getX(), state.getY(), 1.0F);
			break;
		case 1:
			this.engine.onPointerUp(state.getX(), state.getY(), 1.0F);
			break;
		default:
			break;
		}
	}
}

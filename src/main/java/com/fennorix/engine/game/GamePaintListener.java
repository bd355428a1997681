package com.fennorix.engine.game;

import com.fennorix.widget.PaintContext;
import com.fennorix.widget.PaintListener;

/**
 * Paints the game states on the game form.
 */
final class GamePaintListener extends PaintListener {
	final GameEngine engine;

	GamePaintListener(GameEngine engine) {
		this.engine = engine;
	}

	@Override
	public final void onPaint(Object sender, PaintContext args) {
		// All painting goes through the engine; this listener keeps no state.
		this.engine.gamePaint(sender, args);
	}
}

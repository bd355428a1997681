/*
 * Runs one update of whichever state the engine's currentState names at the moment run executes.
 */
package com.fennorix.engine.game;

/**
 * Updates the current state once.
 */
final class UpdateRunner implements Runnable {
	final GameEngine engine;

	UpdateRunner(GameEngine engine) {
		this.engine = engine;
	}

	@Override
	public final void run() {
		this.engine.getState(this.engine.currentState).update();
	}
}

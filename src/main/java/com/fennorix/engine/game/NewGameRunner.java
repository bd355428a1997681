package com.fennorix.engine.game;

/**
 * Loads a new game on its own thread: the scene from the shot, with every kind 1 system variable
 * cleared, then reports the load on the frame thread.
 */
final class NewGameRunner implements Runnable {
	private final int shotId;
	private final int sceneId;
	final GameEngine engine;

	NewGameRunner(GameEngine engine, int shotId, int sceneId) {
		this.engine = engine;
		this.shotId = shotId;
		this.sceneId = sceneId;
	}

	@Override
	public final void run() {
		// The init task is posted only when the load succeeds; on failure nothing more happens
		// here.
		if (GameEngine.loadGame(this.engine, this.sceneId, this.shotId, true, this.engine.gameLoadHandler, 1.0F))
			GameEngine.postTask(this.engine, this.engine.initTask);
	}
}

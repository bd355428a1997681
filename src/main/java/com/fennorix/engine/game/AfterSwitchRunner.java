package com.fennorix.engine.game;

import com.fennorix.engine.addin.scene.Scene;

/**
 * Runs on the frame thread after a scene switch: shows the game form again, closes the wait form
 * of switchSceneLoad and tells the load handler the scene is loaded.
 */
final class AfterSwitchRunner implements Runnable {
	final GameEngine engine;

	AfterSwitchRunner(GameEngine engine) {
		this.engine = engine;
	}

	@Override
	public final void run() {
		if (this.engine.getGameForm() != null)
			this.engine.getGameForm().showDialog();
		// The field is cleared, so a second run does not close the same form again.
		if (this.engine.waitForm != null) {
			this.engine.waitForm.close();
			this.engine.waitForm = null;
		}
		// The handler hears whichever scene is active once the switch is done.
		if (this.engine.gameLoadHandler != null)
			this.engine.gameLoadHandler.onLoaded(this.engine.getGameLoadType(), Scene.getActive());
	}
}

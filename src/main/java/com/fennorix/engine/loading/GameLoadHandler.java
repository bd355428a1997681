package com.fennorix.engine.loading;

import com.fennorix.engine.addin.scene.Scene;

/**
 * Hears a scene load: its progress in percent, its failure, or the loaded scene.
 */
public interface GameLoadHandler {
	public void onProgress(int percent);

	public void onFailed();

	/**
	 * Called with the scene that is active after the switch.
	 */
	public void onLoaded(int loadType, Scene scene);

	public void release();
}

/*
 * Forwards each step of a scene load to script functions through ScriptAddin.call: onProgress
 * passes the percent, onFailed passes no arguments, and onLoaded passes the load type with the
 * Scene. All three go through one private helper, which prints and drops any exception, so a
 * failing or missing script function never reaches the loader.
 */
package com.fennorix.engine.addin.script.bridge;

import com.fennorix.engine.addin.scene.Scene;
import com.fennorix.engine.addin.script.ScriptAddin;
import com.fennorix.engine.loading.GameLoadHandler;

/**
 * Hands a scene load to the script: loaded(loadType, scene), progress(percent) and failed(), each
 * a script function named by the script.
 */
public final class JsGameLoadHandler implements GameLoadHandler {
	private ScriptAddin script;
	private String loaded;
	private String progress;
	private String failed;

	public JsGameLoadHandler(ScriptAddin script, String loaded, String progress, String failed) {
		this.script = script;
		this.loaded = loaded;
		this.progress = progress;
		this.failed = failed;
	}

	private void call(String function, Object[] args) {
		try {
			script.call(function, args);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onProgress(int percent) {
		call(progress, new Object[] { Integer.valueOf(percent) });
	}

	@Override
	public void onFailed() {
		call(failed, new Object[0]);
	}

	@Override
	public void onLoaded(int loadType, Scene scene) {
		call(loaded, new Object[] { Integer.valueOf(loadType), scene });
	}

	@Override
	public void release() {
		// Drops the script and the names; a callback after this makes call throw, and that
		// exception is printed and dropped like a script error.
		script = null;
		loaded = null;
		progress = null;
		failed = null;
	}
}

package com.fennorix.engine.core.script;

/**
 * Hears a scene event run to its end.
 */
public interface CompletionListener {
	/**
	 * Called when the scene event has run its last step.
	 */
	public void onComplete();
}

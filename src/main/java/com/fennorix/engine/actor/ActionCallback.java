package com.fennorix.engine.actor;

/**
 * Hears the end of a timed effect started with startTimedEffect.
 */
public interface ActionCallback {
	/**
	 * Called when the effect has run its time; nothing is passed.
	 */
	public void onEffectEnd();
}

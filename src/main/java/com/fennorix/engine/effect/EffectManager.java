package com.fennorix.engine.effect;

/**
 * Makes the sheets of an animation set ready before its cells are drawn.
 */
public final class EffectManager {
	private EffectManager() {
	}

	/** Loads every sheet of the set that is not loaded yet, from the set's own directory. */
	public static void apply(Effect[] effects) {
		if (effects != null) {
			for (int i = 0; i < effects.length; i++) {
				effects[i].load(effects[i].getDir());
			}
		}
	}
}

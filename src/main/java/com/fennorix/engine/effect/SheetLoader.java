package com.fennorix.engine.effect;

/**
 * Makes the sheets of an animation set ready before its cells are drawn.
 */
public final class SheetLoader {
	private SheetLoader() {
	}

	/** Loads every sheet of the set that is not loaded yet, from the set's own directory. */
	public static void apply(Sheet[] sheets) {
		if (sheets != null) {
			for (int i = 0; i < sheets.length; i++) {
				// Each sheet loads from its own stored directory. A null array does nothing.
				sheets[i].load(sheets[i].getDir());
			}
		}
	}
}

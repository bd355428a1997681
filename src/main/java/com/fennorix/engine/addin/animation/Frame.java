package com.fennorix.engine.addin.animation;

/**
 * A sequence of cells played one after another.
 */
public final class Frame {
	private final Cell[] cells;

	Frame(Cell[] cells) {
		// The array is kept as given, and getCells returns it itself.
		this.cells = cells;
	}

	public final Cell[] getCells() {
		return this.cells;
	}
}

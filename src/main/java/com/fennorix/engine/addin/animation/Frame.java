package com.fennorix.engine.addin.animation;

/**
 * A sequence of cells played one after another.
 */
public final class Frame {
	private final Condition[] conditions;

	Frame(Condition[] conditions) {
		this.conditions = conditions;
	}

	public final Condition[] getConditions() {
		return this.conditions;
	}
}

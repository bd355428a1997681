package com.fennorix.engine.addin.path;

/**
 * A path of relative steps: step i moves by getXSteps()[i], getYSteps()[i].
 */
public final class Path {
	private final short[] xSteps;
	private final short[] ySteps;

	public Path(short[] xSteps, short[] ySteps) {
		// Both arrays are kept as given and should be the same length, one entry per step.
		this.xSteps = xSteps;
		this.ySteps = ySteps;
	}

	public final short[] getXSteps() {
		return this.xSteps;
	}

	public final short[] getYSteps() {
		return this.ySteps;
	}
}

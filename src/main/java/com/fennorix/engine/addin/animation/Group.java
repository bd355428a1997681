package com.fennorix.engine.addin.animation;

/**
 * The frames of one thing that is drawn, such as one actor kind or one digit font.
 */
public final class Group {
	private final Frame[] frames;

	Group(Frame[] frames) {
		// The array is kept as given, and getFrames returns it itself.
		this.frames = frames;
	}

	public final Frame[] getFrames() {
		return this.frames;
	}
}

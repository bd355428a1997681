package com.fennorix.engine.addin.animation;

/**
 * Gives parsed animation sets by file path.
 */
public interface Archive {
	public Animation getAnimation(String path);
}

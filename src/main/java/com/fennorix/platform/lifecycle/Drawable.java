package com.fennorix.platform.lifecycle;

/**
 * Something that holds resources and frees them when asked. Implementers spell the freeing
 * method as dispose, release, reset or releaseResources: each spelling hands over to the next,
 * round to the one the implementer overrides, so any of them frees the object.
 */
public interface Drawable {
	/**
	 * An implementer must override at least one of the four methods. Each default hands over to
	 * the next and the last one returns to dispose, so with none overridden a call never ends.
	 */
	public default void dispose() {
		reset();
	}

	public default void reset() {
		releaseResources();
	}

	public default void releaseResources() {
		release();
	}

	public default void release() {
		dispose();
	}
}

package com.fennorix.platform.drawing;

/**
 * A part that holds resources until its host stops it.
 */
public interface Drawable {
	/**
	 * Called by the host when the part must give its resources back.
	 */
	public void onStop();
}

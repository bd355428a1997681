/*
 * Frees a CachedImage's texture later on the GL thread and clears the field, so running it again
 * does nothing.
 */
package com.fennorix.platform.b;

final class ImageDisposer implements Runnable {

	ImageDisposer(CachedImage owner) {
		this.owner = owner;
	}
	@Override
	public final void run() {
		if (owner.texture != null) {
			owner.texture.dispose();
			owner.texture = null;
		}
	}
	final CachedImage owner;
}

/*
 * Builds a CachedImage's texture from an already decoded pixmap when run on the GL thread, applies
 * linear filtering when asked or when the global flag is set, and frees the pixmap even if
 * creating the texture throws.
 */
package com.fennorix.platform.b;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

final class CachedImageLoader implements Runnable {

	final CachedImage owner;
	private final Pixmap pixmap;
	private final boolean linear;

	CachedImageLoader (CachedImage owner, Pixmap pixmap, boolean linear) {
		this.owner = owner;
		this.pixmap = pixmap;
		this.linear = linear;
	}

	@Override
	public final void run () {
		try {
			owner.texture = new Texture(pixmap);
			if (linear || CachedImage.linearFilter) {
				owner.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			}
		}
		finally {
			pixmap.dispose();
		}
	}
}

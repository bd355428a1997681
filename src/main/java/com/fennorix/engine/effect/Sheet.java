package com.fennorix.engine.effect;

import com.fennorix.platform.b.CachedImage;

/**
 * One image sheet of an animation set; its cells are cut from it. The sheet is loaded when first
 * needed and shared through the image cache.
 */
public final class Sheet {
	private final String name;
	private String dir;
	private CachedImage image;

	public Sheet(String dir, String name) {
		this.dir = dir;
		this.name = name;
	}

	/** Loads the sheet from the directory, if it is not loaded yet. */
	public final void load(String dir) {
		// Loads only once; a later call with another directory keeps the first image.
		if (this.image == null) {
			// The directory changes only when an image is actually loaded.
			this.dir = dir;
			this.image = CachedImage.acquire(dir + this.name);
		}
	}

	public final CachedImage getImage() {
		return this.image;
	}

	final String getDir() {
		return this.dir;
	}
}

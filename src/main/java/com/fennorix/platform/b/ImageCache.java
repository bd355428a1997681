/*
 * Keeps one shared table from each CachedImage to the name it was loaded from, so acquiring a name
 * that is already loaded returns the same image. Entries leave on their last release, or all at
 * once when the cache is disposed.
 */
package com.fennorix.platform.b;

import com.fennorix.platform.lifecycle.Drawable;

import java.util.Enumeration;
import java.util.Hashtable;

public final class ImageCache implements Drawable {

	private static ImageCache instance;

	private ImageCache () {
	}

	public final static ImageCache getInstance () {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/**
	 * Searches every entry by name; a miss loads a new image and stores it, so each name appears
	 * at most once.
	 */
	protected final CachedImage obtain(String name) {
		Enumeration enumeration = images.keys();
		CachedImage image;
		while(enumeration.hasMoreElements()) {
			image = (CachedImage)enumeration.nextElement();
			if (images.get(image).equals(name)) {
				return image;
			}
		}
		image = new CachedImage(name);
		images.put(image, name);
		return image;
	}

	public final synchronized void reloadAll() {
		Enumeration enumeration = images.keys();
		while(enumeration.hasMoreElements()) {
			CachedImage image = (CachedImage)enumeration.nextElement();
			image.load((String)images.get(image));
		}
	}

	public final void remove(CachedImage image) {
		images.remove(image);
	}

	@Override
	public final void dispose() {
		images.clear();
		images = null;
		// The next getInstance starts a new cache.
		instance = null;
	}
	
	private Hashtable images = new Hashtable();
}

package com.fennorix.platform.b;

import com.fennorix.platform.entry.GameEntry;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

/**
 * A Bitmap implementation, where textures are managed and accessed through this class.
 */
public final class CachedImage implements Bitmap {

	/** If true, each texture's linear filter (for scaling) = true. */
	public static boolean linearFilter = true;

	@Override
	public final int getWidth () {
		return texture.getWidth();
	}

	@Override
	public final int getHeight () {
		return texture.getHeight();
	}

	Texture texture;
	/**
	 * The number of acquire calls not yet matched by release; the texture is freed when it reaches
	 * zero.
	 */
	private int refCount;

	/** Loads the image with the given name. */
	protected CachedImage (String name) {
		load(name);
	}

	/**
	 * @return the texture for this class.
	 */

	public final Texture getTexture () {
		return texture;
	}

	/**
	 * Obtains the cached image for the name from the image cache and increases its reference count.
	 */
	public static CachedImage acquire (String name) {
		CachedImage image = ImageCache.getInstance().obtain(name);
		// The count is raised even when the image was already cached, so every acquire needs one
		// release.
		image.refCount++;
		return image;
	}

	@Override
	public final void release () {
		refCount--;
		if (refCount == 0) {
			ImageCache.getInstance().remove(this);
			// GL objects may only be disposed on the GL thread. From other threads the work is
			// posted to the render loop.
			if (GameEntry.glThread == Thread.currentThread()) {
				if (texture != null) {
					texture.dispose();
					texture = null;
				}
			}
			else {
				Gdx.app.postRunnable(new ImageDisposer(this));
			}
		}
	}
/**
 * Loads the texture from the given image file.
 */
	public final void load (String name) {
		try {
			boolean jpg = name.endsWith(".jpg");
			byte[] imgData = Resources.getBytes(name);
			Pixmap pixmap = new Pixmap(imgData, 0, imgData.length);
			// The texture is created immediately on the GL thread; otherwise creation is posted
			// and the texture stays null until that runnable runs.
			if (GameEntry.glThread == Thread.currentThread()) {
				// The pixmap is freed even when the texture fails, e.g. one too big.
				try {
					texture = new Texture(pixmap);
					// JPEG images always get linear filtering, whatever linearFilter is set to.
					if (jpg || linearFilter) {
						texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
					}
				}
				finally {
					pixmap.dispose();
				}
			}
			else {
				Gdx.app.postRunnable(new CachedImageLoader(this, pixmap, jpg));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}

package com.fennorix.engine.addin.resource;

import com.fennorix.engine.addin.Loader;
import com.fennorix.engine.addin.animation.Animation;
import com.fennorix.engine.addin.animation.Archive;
import com.fennorix.engine.config.ResourceProvider;
import com.fennorix.platform.b.Resources;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * The resource add-in: reads animation sets by path, once each, through its provider (the
 * packaged assets until one is set). A set's sheets are named relative to its file.
 */
public final class ResourceAddin extends Loader implements Archive {
	private ResourceProvider provider;
	private HashMap animations = new HashMap();

	public final void setProvider(ResourceProvider provider) {
		this.provider = provider;
	}

	/** Opens a resource file. */
	public final InputStream open(String path) throws IOException {
		// With no provider set, the packaged assets are read.
		return provider != null ? provider.open(path) : Resources.open(path);
	}

	/** the set at the path, or null if it cannot be read. */
	@Override
	public final Animation getAnimation(String path) {
		Animation animation = (Animation) animations.get(path);
		if (animation == null) {
			try {
				DataInputStream in = new DataInputStream(open(path));
				try {
					// The dir keeps its trailing slash, e.g. anim/hero.ani gives anim/; a path
					// with no slash gives no prefix.
					animation = Animation.read(in, path.substring(0, path.lastIndexOf('/') + 1));
				} finally {
					in.close();
				}
				// Only a set read without error is cached; a failure gives null now and is tried
				// again on the next call.
				animations.put(path, animation);
			} catch (IOException ex) {
				System.out.println("error: " + path + " load failed!");
			}
		}
		return animation;
	}

	@Override
	public final void load() {
		notifyLoaded(this);
	}

	@Override
	public final void init(Object source) {
	}

	@Override
	public final void release() {
		// Sets asked for afterwards are read from their files again.
		animations.clear();
	}
}

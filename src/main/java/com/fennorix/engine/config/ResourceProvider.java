package com.fennorix.engine.config;

import com.fennorix.platform.b.Resources;

import java.io.IOException;
import java.io.InputStream;

/**
 * Where the game's resource files come from: the packaged assets.
 */
public final class ResourceProvider {
	/**
	 * The path is passed as it is to the platform's packaged resources.
	 */
	public InputStream open(String path) throws IOException {
		return Resources.open(path);
	}
}

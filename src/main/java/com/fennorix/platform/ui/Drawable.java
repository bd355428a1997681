package com.fennorix.platform.ui;

/**
 * A shown part that frees what it holds when it is closed.
 */
public interface Drawable {
	/**
	 * This interface shares its simple name with the lifecycle Drawable, so an import must name
	 * the package.
	 */
	public void close();
}

package com.fennorix.platform.b;

/**
 * An image that can be drawn; release gives it back when it is no longer used.
 */
public interface Bitmap {
	public int getWidth();

	public int getHeight();

	public void release();
}

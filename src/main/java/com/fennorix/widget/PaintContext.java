package com.fennorix.widget;

import com.fennorix.geometry.Rect2;
import com.fennorix.platform.b.Graphics;

/**
 * The data of a paint event: the graphics to paint with and the clip, in the control's space.
 */
public final class PaintContext extends Event {
	private Graphics graphics;
	private Rect2 clipRectangle = new Rect2();

	public final Graphics getGraphics() {
		return this.graphics;
	}

	public final void setGraphics(Graphics graphics) {
		this.graphics = graphics;
	}

	/**
	 * Returns the live rectangle, not a copy, so a caller who changes it changes the clip.
	 */
	public final Rect2 getClipRectangle() {
		return this.clipRectangle;
	}

	public final void setClip(int x, int y, int width, int height) {
		this.clipRectangle.x = x;
		this.clipRectangle.y = y;
		this.clipRectangle.width = width;
		this.clipRectangle.height = height;
	}

	/**
	 * Afterwards both getters return null and setClip throws NullPointerException. Call this only
	 * when painting is over.
	 */
	public final void release() {
		this.graphics = null;
		this.clipRectangle = null;
	}
}

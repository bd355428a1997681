package com.fennorix.engine.core.scene;

import com.fennorix.platform.b.Graphics;

/**
 * Something that takes over the scene for a while, such as a mini game: set up with a mode and a
 * point, begun, stepped each frame until step returns false, and drawn instead of the scene.
 */
public interface SceneController {
	public void setup(byte mode, short x, short y);

	public void begin();

	/**
	 * Called once per frame; returning false ends the takeover and the scene is drawn again.
	 */
	public boolean step();

	public void draw(Graphics graphics);
}

/*
 * Base for engine tasks. The scene is given through setScene, and the default draw paints it, so
 * setScene must come before draw. Subclasses define entry, update and exit.
 */
package com.fennorix.engine.game;

import com.fennorix.engine.addin.scene.Scene;
import com.fennorix.platform.b.Graphics;
import com.fennorix.platform.lifecycle.Drawable;

public abstract class Task implements Drawable
{
	protected Scene scene;

	public abstract void onEnter();

	public final void setScene(Scene scene)
	{
		this.scene = scene;
	}

	public void draw(Graphics graphics)
	{
    this.scene.draw(graphics);
	}

	public abstract void update();

	public abstract void onExit();
}

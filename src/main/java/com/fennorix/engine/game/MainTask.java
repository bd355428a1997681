package com.fennorix.engine.game;

import com.fennorix.platform.b.Graphics;

/**
 * Play (state 0): each frame the scene ticks, the camera follows the player and the scene is
 * drawn. Before the first scene is loaded there is nothing to play or draw.
 */
public class MainTask extends Task
{
	@Override
	public void onEnter()
	{
	}

	@Override
	public void update()
	{
		// No scene exists before the first load, so the frame does nothing.
		if (this.scene == null)
			return;
		this.scene.tick();
		this.scene.updateCamera();
		this.scene.repaint();
	}

	@Override
	public void draw(Graphics graphics)
	{
		if (this.scene != null)
			super.draw(graphics);
	}

	@Override
	public void onExit()
	{
	}

	@Override
	public void reset()
	{
		// Dropping the scene makes update and draw do nothing until a scene is set again.
		this.scene = null;
	}
}

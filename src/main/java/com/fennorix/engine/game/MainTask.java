package com.fennorix.engine.game;

/**
 * Play (state 0): each frame the scene ticks, the camera follows the player and the scene is
 * drawn.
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
		this.scene.tick();
		this.scene.updateCamera();
		this.scene.repaint();
	}

	@Override
	public void onExit()
	{
	}

	@Override
	public void reset()
	{
		this.scene = null;
	}
}

/*
 * Ticks the scene for the set number of frames, then runs the base update on each later frame.
 */
package com.fennorix.engine.game;

public class DelayTask extends BaseTask
{
	private int remainingFrames;

	public final void setFrames(int frames)
	{
		this.remainingFrames = frames;
	}

	@Override
	public final void update()
	{
		if (this.remainingFrames > 0)
		{
			this.remainingFrames -= 1;
			this.scene.tick();
			return;
		}
		super.update();
	}
}

/*
 * Dialog task that ticks the scene each frame unless paused. It holds the Font.getInstance font
 * for measuring text, and reset drops that font.
 */
package com.fennorix.engine.game;

import com.fennorix.platform.graphics.Font;

public abstract class ScreenTask extends DialogTask
{
	protected Font textMeasure = Font.getInstance();
	private boolean paused;

	public final void setPaused(boolean paused)
	{
		this.paused = paused;
	}

	@Override
	public void reset()
	{
		super.reset();
		this.textMeasure = null;
	}

	@Override
	public void update()
	{
    if	(this.paused)
      return;
    this.scene.tick	();
	}
}

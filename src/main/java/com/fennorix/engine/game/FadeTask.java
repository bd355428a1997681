/*
 * Moves a float value from a start value to an end value by a fixed step each frame, writing it
 * through the engine to a layer (mode 0) or a tile (mode 1) and ticking the scene. Once the end is
 * reached or passed, it advances the engine.
 */
package com.fennorix.engine.game;

public class FadeTask extends BaseTask
{
	private int target;
	private int index;
	private byte mode;
	private int end;
	private float step;
	private float value;

	public final void configure(int targetIndex, int tileIndex, int startValue, int endValue, short duration, byte transitionMode)
	{
		this.target = targetIndex;
		this.index = tileIndex;
		this.mode = transitionMode;
		this.value = startValue;
		this.end = endValue;
		// For example, 0 to 255 over 51 frames gives a step of 5.0.
		this.step = (float) (endValue - startValue) / duration;
	}

	@Override
	public final void update()
	{
		if (this.step > 0.0F ? this.value >= this.end : this.value <= this.end)
		{
			GameEngine.getInstance().advance(1);
			return;
		}
		this.value += this.step;
		switch (this.mode)
		{
			case 0:
				GameEngine.getInstance().setLayerValue(this.target, this.index, this.value);
				break;
			case 1:
				GameEngine.getInstance().setTileValue(this.target, this.index, this.value);
				break;
			default:
				break;
		}
		this.scene.tick();
	}
}

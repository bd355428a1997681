/*
 * Scrolls the view in a straight line from the viewport centre to a target point at a fixed speed,
 * then advances the engine. setTarget must run before onEnter, because onEnter computes the
 * per-frame step and the frame count from the target.
 */
package com.fennorix.engine.game;

import com.fennorix.engine.core.map.Viewport;

public class HomingTask extends BaseTask
{
	private int targetX;
	private int targetY;
	private int speed;
	private float currentX;
	private float currentY;
	private float stepX;
	private float stepY;
	private int frames;

	@Override
	public final void onEnter()
	{
		super.onEnter();
		this.currentX = (Viewport.getLeft() + (Viewport.getWidth() >> 1));
		this.currentY = (Viewport.getTop() + (Viewport.getHeight() >> 1));
		float dx = this.targetX - this.currentX;
		float dy = this.targetY - this.currentY;
		double angle = Math.atan2(dy, dx);
		if (angle < 0.0D)
			angle += 6.283185307179586D;
		if (this.speed <= 0)
			this.speed = 5;
		this.stepX = ((float) (this.speed * Math.cos(angle)));
		this.stepY = ((float) (this.speed * Math.sin(angle)));
		// For example, a distance of 100 at speed 5 gives 20 frames. Any remainder under one step
		// is dropped, so the scroll can stop short of the target by less than one speed.
		this.frames = ((int) (Math.sqrt(dy * dy + dx * dx) / this.speed));
	}

	public final void setTarget(int x, int y, int speed)
	{
		this.targetX = x;
		this.targetY = y;
		this.speed = speed;
	}

	@Override
	public final void update()
	{
		if (this.frames != 0)
		{
			this.frames -= 1;
			this.currentX += this.stepX;
			this.currentY += this.stepY;
			this.scene.scrollTo((int) this.currentX, (int) this.currentY);
			this.scene.tick();
			this.scene.updateCamera();
			this.scene.repaint();
			return;
		}
		GameEngine.getInstance().advance(1);
	}
}

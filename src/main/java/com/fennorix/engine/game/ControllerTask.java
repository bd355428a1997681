/*
 * Hands drawing and stepping to a scene controller that start has set up. While the controller's
 * step returns true the task does nothing more; once it returns false, the base task's update
 * runs.
 */
package com.fennorix.engine.game;

import com.fennorix.engine.core.scene.SceneController;
import com.fennorix.platform.b.Graphics;

public class ControllerTask extends BaseTask
{
	private SceneController controller;

	@Override
	public final void onEnter()
	{
		super.onEnter();
		// controller must be set through start before onEnter runs.
		this.controller.begin();
	}

	public final void start(SceneController controller, byte mode, short x, short y)
	{
		this.controller = controller;
		controller.setup(mode, x, y);
	}

	@Override
	public final void draw(Graphics graphics)
	{
		this.controller.draw(graphics);
	}

	@Override
	public final void update()
	{
		if (!this.controller.step())
			super.update();
	}
}

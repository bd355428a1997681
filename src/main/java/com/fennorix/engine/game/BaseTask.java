/*
 * Per-frame base task: it updates and repaints the scene, and when the input buffer reports a
 * trigger it advances the engine to its skip target. onEnter must run before update, because
 * onEnter fetches that buffer.
 */
package com.fennorix.engine.game;

import com.fennorix.engine.core.script.InputBuffer;

public class BaseTask extends Task
{
	private InputBuffer input;
	private InputBuffer inputBuffer;

	@Override
	public void onEnter()
	{
    this.inputBuffer = this.scene.getResources().getInputBuffer();
	}

	@Override
	public final void onExit()
	{
	}

	@Override
	public void update()
	{
    this.scene.beginUpdate();
    this.scene.repaint	();
    if	(this.inputBuffer.isTriggered	()) {
        GameEngine engine = GameEngine.getInstance	();
        engine.advance(engine.skipTarget);
    }
	}

	@Override
	public void reset()
	{
    this.input = null;
    this.inputBuffer = null;
	}
}

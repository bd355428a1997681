/*
 * Starts timed effects on several actors at once and keeps the scene redrawing and running actor
 * timers until each started effect has reported its end; after that the base task's update runs.
 * count starts at the number of commands, and both the effect callback and the skip branch below
 * take one off it.
 */
package com.fennorix.engine.game;

import com.fennorix.engine.actor.ActionCallback;
import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.core.script.command.ActorActionCommand;
import java.util.ArrayList;

public class BatchTask extends BaseTask
{
	int count;
	private ActionCallback listener = new ActionCallback()
	{
		@Override
		public final void onEffectEnd()
		{
			count -= 1;
		}
	};

	public final void startBatch(ActorActionCommand[] commands)
	{
		this.count = commands.length;
		int total = commands.length;
		for (int j = 0; j < total; j++)
		{
			ActorActionCommand command = commands[j];
			Actor actor = this.scene.getCharacter(command.actorId).getActor();
			// Actors without flag 8 start no effect, so they are counted off here; otherwise count
			// would never reach zero.
			if (actor.checkFlag(8))
				actor.startTimedEffect(command.action, command.directionMode, command.restoreMode, command.countMode, command.loops, command.delay, this.listener);
			else
				count -= 1;
		}
	}

	@Override
	public final void reset()
	{
		super.reset();
		this.listener = null;
	}

	@Override
	public final void update()
	{
		if (this.count > 0) {
			this.scene.beginUpdate();
			int actorCount = this.scene.getActorCount();
			ArrayList actors = this.scene.getActors();
			for (int j = 0; j < actorCount; j++) {
				Actor actor = (Actor) actors.get(j);
				actor.redrawFrame();
				if (actor.checkFlag(8192)) {
					actor.updateTimers();
				}
			}
			this.scene.endUpdate();
			this.scene.repaint();
			return;
		}
		super.update();
	}
}

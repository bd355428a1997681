/*
 * Sends several actors toward targets at once and, each frame, updates, sorts and repaints them
 * until each started move has reported arrival; then it advances the engine. remaining starts at
 * the number of commands, and both the arrival listener and the skip branch take one off it.
 */
package com.fennorix.engine.game;

import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.actor.ArrivalListener;
import com.fennorix.engine.core.script.command.ActorMoveCommand;
import java.util.ArrayList;

public class MoveTask extends BaseTask
{
	int remaining;
	private ArrivalListener listener = new ArrivalListener()
	{
		@Override
		public final void onArrive()
		{
			remaining -= 1;
		}
	};

	public final void startMoves(ActorMoveCommand[] moves)
	{
		this.remaining = moves.length;
		int count = moves.length;
		for (int j = 0; j < count; j++)
		{
			ActorMoveCommand command = moves[j];
			Actor actor = this.scene.getCharacter(command.actorId).getActor();
			if (actor.checkFlag(8)) {
				actor.setSpeed(command.speed);
				actor.setTarget(command.targetX, command.targetY, command.directionMode, command.arrivalMode, command.group, command.arrivalGroup, command.verticalFirst, this.listener);
			} else {
				// An actor lacking flag 8 never moves, so it is counted off here; without this the
				// task would wait forever.
				remaining -= 1;
			}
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
		// With an empty command array remaining is zero, so the first update advances the engine
		// at once.
		if (this.remaining > 0) {
			this.scene.beginUpdate();
			int count = this.scene.getActorCount();
			ArrayList actors = this.scene.getActors();
			for (int j = 0; j < count; j++) {
				Actor actor = (Actor) actors.get(j);
				// The speed is read before redrawFrame and put back before the move step.
				short speed = actor.getSpeed();
				actor.redrawFrame();
				if (actor.checkFlag(8192)) {
					actor.setSpeed(speed);
					actor.updateMovement();
				}
			}
			this.scene.endUpdate();
			this.scene.sortActors();
			this.scene.repaint();
			return;
		}
		GameEngine.getInstance().advance(1);
	}
}

/*
 * Moves an actor toward the pointer in fixed steps spread over many executions. A press (type 0)
 * either takes a pending step or, when no steps remain, computes a new step vector and step count
 * from the actor's speed. A release (type 1) clears the steps. Type 2, while pressed, steps or
 * snaps the actor onto the pointer. stepX, stepY, stepsLeft and pressed persist between executions
 * of the same instance.
 */
package com.fennorix.engine.action.effect;

import java.io.DataInputStream;
import java.io.IOException;

import com.fennorix.base.script.ScriptStep;
import com.fennorix.common.util.CompareOps;
import com.fennorix.widget.MouseState;
import com.fennorix.engine.core.action.ScriptCommand;
import com.fennorix.engine.core.map.Viewport;
import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.game.GameEngine;

public class MouseMoveCommand extends ScriptCommand implements ScriptStep {
	private int stepX, stepY, stepsLeft;

	private short targetIndex;
	
	private boolean pressed;

	/**
	 * Returns false without moving when no steps remain; otherwise it adds one step to attributes
	 * 7 and 8, which hold the position.
	 */
	private boolean stepMove(Actor toMove) {
		if (stepsLeft == 0)
			return false;
		stepsLeft--;
		toMove.attrs[7] += stepX;
		toMove.attrs[8] += stepY;
		return true;
	}

	@Override
	public final void bind(Actor actor) {
		super.bind(actor);

		// who are we moving?
		boundActor = findActor(actor, targetIndex);
	}

	public MouseMoveCommand() {
	}

	@Override
	public final void read(DataInputStream dis) throws IOException {
		targetIndex = dis.readShort();
	}

	@Override
	public final int execute(Actor state) {
		MouseState ms = GameEngine.getInstance().getTouchHandler();
		
		// must have non-null mouse state
		if (ms != null) {
			Actor actor;
			if (boundActor == null) {
				actor = state.getRootActor();
			} else {
				actor = boundActor.getRootActor();
			}

			// destination
			short targetX = (short) (Viewport.getLeft() + ms
					.getX());
			short targetY = (short) (Viewport.getTop() + ms
					.getY());
		
			switch (ms.getMouseType()) {
			case 0:
				pressed = true;
				// A call that has to compute a new vector does not step; the first step comes on
				// the next type 0 or type 2 execution.
				if (!stepMove(actor)) {
					// source
					short actorX, actorY;
					actorX = actor.attrs[7];
					actorY = actor.attrs[8];

					int xDelta = targetX - actorX;
					int yDelta = targetY - actorY;

					// vector components
					int angle = CompareOps.angle(xDelta, yDelta);
					int mag = CompareOps.distance(
							xDelta, yDelta);

					// update step
					short speed = actor.attrs[15];
					stepX = CompareOps.componentX(speed, angle);
					stepY = CompareOps.componentY(speed, angle);

					if (speed != 0) {
						// The remainder is dropped, and type 2 snaps the rest of the way; for
						// example, a distance of 100 at speed 30 gives 3 steps. Speed 0 gives no
						// steps and avoids dividing by zero.
						stepsLeft = mag / speed;
					} else {
						stepsLeft = 0;
					}
				}
				break;
			case 1:
				// stop step
				stepsLeft = 0;
				pressed = false;
				break;
			case 2:
				if (pressed) {
					if (!stepMove(actor)) {
						actor.attrs[7] = targetX;
						actor.attrs[8] = targetY;
					}
				}
				break;
			}
		}
		
		return 0;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}

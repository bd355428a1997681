/*
 * Pushes the caller's root actor along the engine's current angle by its speed attribute 15. The
 * movement is split into one x step and one y step, each made with moveOneStep after setting the
 * speed and direction attribute 16. read consumes nothing from the stream.
 */
package com.fennorix.engine.action.effect;

import java.io.DataInputStream;

import com.fennorix.base.script.ScriptStep;
import com.fennorix.engine.core.action.ScriptCommand;
import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.game.GameEngine;

public class KnockbackCommand extends ScriptCommand implements ScriptStep {
    @Override
    public final void bind(Actor actor) {
	super.bind(actor);
    }

    public KnockbackCommand() {
    }

    @Override
    public final void read(DataInputStream dis) {
    }

    @Override
    public final int execute(Actor actor) {
	double angle = GameEngine.getInstance().getAngleRadians();
	// -1 means there is no angle
	if (angle != -1) {
	    Actor actorSource = actor.getRootActor();
	    short speed = actorSource.attrs[15];
	    // Casting truncates toward zero; for example, speed 10 at angle 0 gives moveX 10 and moveY
	    // 0, so the y step runs at speed 0.
	    int moveX = (int) (speed * Math.cos(angle));
	    int moveY = (int) (speed * Math.sin(angle));

	    // step along x, then along y
	    actorSource.setSpeed((short) Math.abs(moveX));
	    // In direction attribute 16, 3 stands for positive x and 2 for zero or negative x; below,
	    // 1 stands for positive y and 0 for zero or negative y.
	    actorSource.attrs[16] = moveX > 0 ? (short) 3
		    : (short) 2;
	    actorSource.moveOneStep();

	    actorSource.setSpeed((short) Math.abs(moveY));
	    actorSource.attrs[16] = moveY > 0 ? (short) 1
		    : (short) 0;
	    actorSource.moveOneStep();
	}
	return 0;
    }

    @Override
    public String toString() {
	return super.toString();
    }
}

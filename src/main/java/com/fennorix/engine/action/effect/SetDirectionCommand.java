/*
 * Sets the caller root's movement direction according to mode, resets its speed to attribute 15
 * and then moves it one step. Modes 0 to 3 are used directly as directions, mode 4 picks one of
 * them at random, mode 6 reverses the current direction and mode 7 copies the action state.
 */
package com.fennorix.engine.action.effect;

import java.io.DataInputStream;
import java.io.IOException;

import com.fennorix.base.script.ScriptStep;
import com.fennorix.engine.core.action.ScriptCommand;
import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.util.DirectionUtil;

public class SetDirectionCommand extends ScriptCommand implements ScriptStep {
    private byte mode;

    @Override
    public final void bind(Actor actor) {
	super.bind(actor);
    }

    public SetDirectionCommand() {
    }

    @Override
    public final void read(DataInputStream dis) throws IOException {
	mode = dis.readByte();
    }

    @Override
    public final int execute(Actor actor) {
	Actor root = actor.getRootActor();
	root.setSpeed(root.attrs[15]);
	switch (mode) {
	case 0:
	case 1:
	case 2:
	case 3:
	    root.setMoveDir(mode);
	    break;
	case 4:
	    // random direction
	    root.setMoveDir((byte) (int) (Math
		    .random() * 4.0));
	    break;
	case 6:
	    root.setMoveDir(DirectionUtil.opposite((byte) root.getDirection()));
	    break;
	case 7:
	    root.setMoveDir((byte) root.getActionState());
	    break;
	}

	// Mode 5 and unknown modes set no direction but still reset the speed and take this step.
	root.moveOneStep();

	return 0;
    }

    @Override
    public String toString() {
	return super.toString();
    }
}

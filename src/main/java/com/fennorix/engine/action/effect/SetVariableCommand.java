/*
 * Applies one of six operations to a customData variable of the bound actor's root, or of the
 * caller's root when bind found none. The target index, variable index, operation, value and
 * maximum are read in that order, and execute always returns 0.
 */
package com.fennorix.engine.action.effect;

import java.io.DataInputStream;
import java.io.IOException;

import com.fennorix.base.script.ScriptStep;
import com.fennorix.engine.core.action.ScriptCommand;
import com.fennorix.engine.actor.Actor;

public class SetVariableCommand extends ScriptCommand implements ScriptStep {
    private short targetIndex;

    private short varIndex;

    private byte opType;

    private int value;

    private int maxValue;

    @Override
    public final void bind(Actor actor) {
	super.bind(actor);

	// who are we changing?
	boundActor = findActor(actor, targetIndex);
    }

    public SetVariableCommand() {
    }

    @Override
    public final void read(DataInputStream dis) throws IOException {
	targetIndex = dis.readShort();
	varIndex = dis.readShort();
	opType = dis.readByte();
	value = dis.readInt();
	maxValue = dis.readInt();
    }

    @Override
    public final int execute(Actor state) {
	Actor toModify;
	if (boundActor == null) {
	    toModify = state.getRootActor();
	} else {
	    toModify = boundActor.getRootActor();
	}
    
	// The operations are 0 add, 1 set, 2 set to a random number, 3 add a random number, 4 subtract
	// and 5 subtract a random number; any other opType leaves the variable unchanged.
	switch (opType) {
	case 0:
	    toModify.customData[varIndex] += value;
	    break;
	case 1:
	    toModify.customData[varIndex] = value;
	    break;
	case 2:
	    // The random result lies in value to maxValue inclusive; for example, value 2 and maxValue
	    // 4 give random*3+2, which truncates to 2, 3 or 4.
	    toModify.customData[varIndex] = (int) (Math.random()
		    * (maxValue - (value - 1)) + value);
	    break;
	case 3:
	    toModify.customData[varIndex] += (int) (Math.random()
		    * (maxValue - (value - 1)) + value);
	    break;
	case 4:
	    toModify.customData[varIndex] -= value;
	    break;
	case 5:
	    toModify.customData[varIndex] -= (int) (Math.random()
		    * (maxValue - (value - 1)) + value);
	    break;
	}
	
	return 0;
    }

    @Override
    public String toString() {
	return super.toString();
    }
}

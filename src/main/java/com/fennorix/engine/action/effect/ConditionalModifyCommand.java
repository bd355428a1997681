/*
 * Finds the trigger that the scene pairs with an actor, moves that trigger to a position stored in
 * its own custom data, updates its flag 16 and the map tile under it, and then applies one
 * arithmetic operation to one of its custom data variables. The stream fields are filled by read,
 * bind resolves targetIndex into boundActor, and execute uses both. If no trigger is found,
 * nothing changes, and execute returns 0 in every case.
 */
package com.fennorix.engine.action.effect;

import java.io.DataInputStream;
import java.io.IOException;

import com.fennorix.base.script.ScriptStep;
import com.fennorix.engine.core.action.ScriptCommand;
import com.fennorix.engine.core.map.Viewport;
import com.fennorix.engine.actor.Actor;

public class ConditionalModifyCommand extends ScriptCommand implements ScriptStep {
    private short targetIndex;

    private short varIndex;

    private byte opType;

    private int value;

    private int maxValue;
    
    private boolean conditional;

    private short xIndex, yIndex;

    @Override
    public final void bind(Actor actor) {
	super.bind(actor);

	// which state are we modifying?
	boundActor = findActor(actor, targetIndex);
    }

    public ConditionalModifyCommand() {
    }

    @Override
    public final void read(DataInputStream dis) throws IOException {
	targetIndex = dis.readShort();
	varIndex = dis.readShort();
	opType = dis.readByte();
	value = dis.readInt();
	maxValue = dis.readInt();
	conditional = dis.readBoolean();
	xIndex = dis.readShort();
	yIndex = dis.readShort();
    }

    @Override
    public final int execute(Actor state) {
	Actor actor;
	// When bind found no actor for targetIndex, the root of the actor running the command is used
	// instead.
	if (boundActor == null) {
	    actor = state.getRootActor();
	} else {
	    actor = boundActor.getRootActor();
	}

	// try modifying the trigger
	Actor t = actor.getScene().findTrigger(actor);

	if (t != null) {
	    Viewport viewport = actor.getMap();
		// xIndex and yIndex are slots in the trigger's customData, not coordinates; their values
		// are truncated to short.
		short x = (short)t.customData[xIndex];
		short y = (short)t.customData[yIndex];
		t.setPosition(x, y);
		// With conditional set, the tile is 0 when flag 1 is set and the state is 0, 1 when flag 1
		// is set and the state is non-zero, and 2 when flag 1 is clear.
		if (conditional) {
			t.setFlag(16);
			if (t.checkFlag(1)) {
				viewport.setTile(x, y, (byte)((t.getState() == 0) ? 0 : 1));
			} else {
				viewport.setTile(x, y, (byte)2);
			}
		} else {
			t.clearFlag(16);
	    	}
		
		// The move and the flag change above happen even when opType matches no case, in which
		// case the variable stays unchanged.
		switch (opType) {
		case 0:
		    t.customData[varIndex] += value;
		    break;
		case 1:
		    t.customData[varIndex] = value;
		    break;
		case 2:
		    // The result is a random integer from value to maxValue inclusive; for example value 3
		    // and maxValue 5 give random*3+3, which truncates to 3, 4 or 5.
		    t.customData[varIndex] = (int) (Math.random()
			    * (maxValue - (value - 1)) + value);
		    break;
		case 3:
		    t.customData[varIndex] += (int) (Math.random()
			    * (maxValue - (value - 1)) + value);
		    break;
		case 4:
		    t.customData[varIndex] -= value;
		    break;
		case 5:
		    t.customData[varIndex] -= (int) (Math.random()
			    * (maxValue - (value - 1)) + value);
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

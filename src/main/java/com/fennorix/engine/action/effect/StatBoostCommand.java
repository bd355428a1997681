/*
 * Adds to an inventory's stat 14 a percentage of the caller root's stat 14, taking the percentage
 * from the inventory's own variable, and then lets the inventory check for a level-up. bind
 * resolves the inventory from targetIndex; when none is found, the caller's root is cast and used
 * instead.
 */
package com.fennorix.engine.action.effect;

import java.io.DataInputStream;
import java.io.IOException;

import com.fennorix.base.script.ScriptStep;
import com.fennorix.engine.core.action.ScriptCommand;
import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.actor.Inventory;

public class StatBoostCommand extends ScriptCommand implements ScriptStep {
    private Inventory target;

    private short targetIndex;

    private short statIndex;

    @Override
    public final void bind(Actor actor) {
	super.bind(actor);
	target = (Inventory) findActor(actor, targetIndex);
    }

    public StatBoostCommand() {
    }

    @Override
    public final void read(DataInputStream dis) throws IOException {
	targetIndex = dis.readShort();
	statIndex = dis.readShort();
    }

    @Override
    public final int execute(Actor state) {
	state = state.getRootActor();
	Inventory statTarget = target;
	// When target is null, the caller's root itself receives the boost and must be an Inventory.
	statTarget = (Inventory) ((target == null) ? state
		: statTarget.getRootActor());

	if (statTarget != null) {
	    // the variable holds a percentage of the root's stat 14
	    int d = statTarget.customData[statIndex];
	    // The multiplication happens before the division, so truncation comes last; for example, a
	    // root stat 14 of 250 with d = 20 adds 50.
	    statTarget.props[14] += state.props[14]
		    * d / 100;

	    statTarget.checkLevelUp();
	}

	return 0;
    }

    @Override
    public String toString() {
	return super.toString();
    }
}

/*
 * Queries the effect dispatcher, either once for the caller's root or once for each active
 * dispatcher entry on one side of the caller's team. In mode 0, a single query runs with both
 * values set to Integer.MIN_VALUE, and option 2 writes its result out through writeValue. In modes
 * 1 and 2, each active entry whose actor is on the same team (mode 1) or a different team (mode 2)
 * is deactivated and queried again with its stored left and right values, and those results are
 * discarded. The dispatcher is component 9, fetched when the command is constructed.
 */
package com.fennorix.engine.action.effect;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

import com.fennorix.base.script.ScriptStep;
import com.fennorix.engine.core.action.ScriptCommand;
import com.fennorix.engine.core.effect.EffectDispatcher;
import com.fennorix.engine.core.effect.EffectEntry;
import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.game.GameEngine;

public class GroupSelectCommand extends ScriptCommand implements ScriptStep {
    private byte mode;

    private byte kind;

    private short leftIndex;

    private short rightIndex;

    private short targetIndex;

    private short flags;

    private short slotIndex;

    private byte rangeKind;

    private short rangeValue;

    private byte rangeType;

    private EffectDispatcher dispatcher = (EffectDispatcher) GameEngine.getInstance()
	    .getComponent(9);

    private Actor target;

    /**
     * targetIndex -1 means no secondary actor is passed to the query. Any kind other than 0 or 1
     * skips the query and returns 0.
     */
    private int computeResult(Actor actorRoot, int leftValue, int rightValue) {
	int result = 0;
	Actor src;
	src = null;

	if (targetIndex != -1) {
	    src = findActor(actorRoot, targetIndex);
	}

	// kind 0 passes the indices themselves, kind 1 the variables they point to
	switch (kind) {
	case 0:
	    result = dispatcher.query(leftIndex, rightIndex,
		    leftValue, rightValue, actorRoot, src,
		    hasOption(1),
		    hasOption(4), false);
	    break;
	case 1:
	    // In kind 1, leftIndex and rightIndex are slots in the actor's customData, and their
	    // contents are passed in place of the indices.
	    result = dispatcher.query(
		    actorRoot.customData[leftIndex],
		    actorRoot.customData[rightIndex], leftValue, rightValue,
		    actorRoot, src,
		    hasOption(1),
		    hasOption(4), false);
	    break;
	}
	return result;
    }

    private boolean hasOption(int f) {
	// The flags are masked to their low 16 bits before the test; for example, flags 5 sets options
	// 1 and 4 but not option 2.
	return (((flags & 0xffff) | 0) & f) != 0;
    }

    public GroupSelectCommand() {
    }

    @Override
    public final void bind(Actor actor) {
	super.bind(actor);
	target = findActor(actor, slotIndex);
    }

    @Override
    public final void read(DataInputStream dis) throws IOException {
	mode = dis.readByte();
	kind = dis.readByte();
	leftIndex = dis.readShort();
	rightIndex = dis.readShort();
	targetIndex = dis.readShort();
	flags = dis.readShort();
	slotIndex = dis.readShort();
	rangeKind = dis.readByte();
	rangeValue = dis.readShort();
	rangeType = dis.readByte();
    }

    @Override
    public final int execute(Actor stateRoot) {
	Actor src = stateRoot.getRootActor();

	int result;
	switch (mode) {
	case 0:
	    result = computeResult(src, Integer.MIN_VALUE,
		    Integer.MIN_VALUE);

	    if (hasOption(2)) {
		// target comes from slotIndex in bind; when it is null, the result goes to the caller's
		// root.
		writeValue(target != null ? target.getRootActor() : src,
			rangeKind, rangeValue, result, rangeType);
	    }
	    break;
	default:
	    // mode 1 handles the active entries allied with the source,
	    // mode 2 the others
	    for (EffectEntry ee : (ArrayList<EffectEntry>) dispatcher.getEntries()) {
		// Inactive entries are skipped, and each matched entry is marked inactive before its query
		// runs.
		if ( ee.isActive() ) {
		}else {
			continue;
		}
		Actor other = ee.getActor();
		switch (mode) {
		case 1:
		    if ( src.isSameTeam(other)) {
			ee.setActive(false);
			computeResult(other, ee.getLeftValue(), ee.getRightValue());
		    }
		    break;
		case 2:
		    if ( !src.isSameTeam(other)) {
			ee.setActive(false);
			computeResult(other, ee.getLeftValue(), ee.getRightValue());
		    }
		    break;
		}
	    }
	    break;
	}

	return 0;
    }

    @Override
    public String toString() {
	return super.toString();
    }
}

/*
 * Reads a value from one actor, turns it into a result with the dice and modifier through
 * CompareOps.apply, and stores that result with writeValue. bind resolves the source and second
 * actors from their index and kind, and execute falls back to the caller's root for whichever one
 * is null. The result is written to destIndex with destKind, on the source actor, or with no actor
 * for source kinds 3 and 4.
 */
package com.fennorix.engine.action.effect;

import java.io.DataInputStream;
import java.io.IOException;

import com.fennorix.common.util.CompareOps;
import com.fennorix.engine.core.action.ScriptCommand;
import com.fennorix.engine.actor.Actor;

public class DamageCommand extends ScriptCommand {
    private short sourceIndex;

    private byte sourceKind;

    private short destIndex;

    private byte destKind;

    private byte dice;

    private int modifier;

    private byte secondKind;

    private short secondIndex;

    private short secondValue;

    private Actor second;

    private Actor source;

    public DamageCommand() {
    }

    @Override
    public final void bind(Actor actor) {
	super.bind(actor);
	// Each lookup may return null; execute then uses the root of the actor it was given.
	source = findActorOfKind(actor, sourceIndex, sourceKind);

	second = findActorOfKind(actor, secondIndex, secondKind);
    }

    @Override
    public final void read(DataInputStream dis) throws IOException {
	// The stream order is not the declaration order: all three actor references come first, then
	// secondValue, dice and modifier.
	sourceIndex = dis.readShort();
	sourceKind = dis.readByte();
	destIndex = dis.readShort();
	destKind = dis.readByte();
	secondIndex = dis.readShort();
	secondKind = dis.readByte();
	secondValue = dis.readShort();
	dice = dis.readByte();
	modifier = dis.readInt();
    }

    /**
     * Reads a value from the second actor, combines it with the dice and
     * modifier, and writes the result to the source.
     */
    @Override
    public final int execute(Actor state) {
	Actor stateRoot = state.getRootActor();
	Actor sourceState = (source == null) ? stateRoot : source
		.getRootActor();

	Actor destState = ((second == null) ? stateRoot : second
		.getRootActor());

	// The value is read from the second actor's root, which is why the local is called destState
	// even though nothing is written to it.
	int value = readValue(destState, secondKind, secondValue);
	int trialResult = CompareOps.apply(value, dice,
		modifier);

	// kinds 3 and 4 are written without an actor
	if (sourceKind == 3
		|| sourceKind == 4) {
	    writeValue(null, sourceKind, destIndex,
		    trialResult, destKind);
	} else {
	    writeValue(sourceState, sourceKind,
		    destIndex, trialResult, destKind);
	}

	return 0;
    }

    @Override
    public String toString() {
	return super.toString();
    }
}

/*
 * Sets the caller root's path from two values, each read with readValue from its own actor using
 * that operand's kind and value. bind resolves both actors by index and kind; a null lookup falls
 * back to the caller's root at execute time. The command has no other state and always returns 0.
 */
package com.fennorix.engine.action.effect;

import java.io.DataInputStream;
import java.io.IOException;

import com.fennorix.base.script.ScriptStep;
import com.fennorix.engine.core.action.ScriptCommand;
import com.fennorix.engine.actor.Actor;

public class LinkedMoveCommand extends ScriptCommand implements ScriptStep {
    private short firstIndex;

    private byte firstKind;

    private short firstValue;

    private short secondIndex;

    private byte secondKind;

    private short secondValue;

    private Actor second;

    private Actor first;

    @Override
    public final void bind(Actor actor) {
	super.bind(actor);

	first = findActorOfKind(actor, firstIndex, firstKind);

	second = findActorOfKind(actor, secondIndex, secondKind);
    }

    public LinkedMoveCommand() {
    }

    @Override
    public final void read(DataInputStream dis) throws IOException {
	// Each operand is stored as an index short, a kind byte and a value short, with the first
	// operand before the second.
	firstIndex = dis.readShort();
	firstKind = dis.readByte();
	firstValue = dis.readShort();
	secondIndex = dis.readShort();
	secondKind = dis.readByte();
	secondValue = dis.readShort();
    }

    @Override
    public final int execute(Actor state) {
	Actor stateRoot = state.getRootActor();
	Actor firstRoot = (first == null) ? stateRoot : first
		.getRootActor();
	Actor secondRoot = (second == null) ? stateRoot : second
		.getRootActor();

	// Both values are truncated to short before setPath; for example, 70000 becomes 4464.
	stateRoot.setPath((short) readValue(firstRoot, firstKind, firstValue), (short) readValue(
		secondRoot, secondKind, secondValue));
	return 0;
    }

    @Override
    public String toString() {
	return super.toString();
    }
}

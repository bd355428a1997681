/*
 * Asks the engine to play an effect of the given kind and value. Kinds 0 to 2 play from the bound
 * actor's root, or from the caller's root when bind found none. Kinds 3 and 4 play with no actor,
 * and any other kind plays nothing.
 */
package com.fennorix.engine.action.effect;

import java.io.DataInputStream;
import java.io.IOException;

import com.fennorix.engine.core.action.ScriptCommand;
import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.game.GameEngine;

public class PlayEffectCommand extends ScriptCommand {
    private short targetIndex;

    private byte kind;

    private short value;

    @Override
    public final void bind(Actor actor) {
	super.bind(actor);

	// who are we playing from?
	boundActor = findActor(actor, targetIndex);
    }

    public PlayEffectCommand() {
    }

    @Override
    public final void read(DataInputStream dis) throws IOException {
	// The stream holds the actor index, then a kind byte, then the value.
	targetIndex = dis.readShort();
	kind = dis.readByte();
	value = dis.readShort();
    }

    @Override
    public final int execute(Actor actor) {
	switch (kind) {
	case 0:
	case 1:
	case 2:
	    if (boundActor == null) {
		// This reassigns the parameter so that the same variable carries the chosen actor into
		// playEffect.
		actor = actor.getRootActor();
	    } else {
		actor = boundActor.getRootActor();
	    }

	    GameEngine.getInstance().playEffect(actor, kind, value);
	    break;
	case 3:
	case 4:
	    // kinds 3 and 4 play without an actor
	    GameEngine.getInstance().playEffect(null, kind, value);
	    break;
	}
	return 0;
    }

    @Override
    public String toString() {
	return super.toString();
    }
}

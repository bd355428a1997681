/*
 * Activates the effect dispatcher for the bound actor's root, or for the caller's root when bind
 * found none.
 */
package com.fennorix.engine.action.effect;

import java.io.DataInputStream;
import java.io.IOException;

import com.fennorix.base.script.ScriptStep;
import com.fennorix.engine.core.action.ScriptCommand;
import com.fennorix.engine.core.effect.EffectDispatcher;
import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.game.GameEngine;

public class TriggerCommand extends ScriptCommand implements ScriptStep {
    private short targetIndex;

    /**
     * The dispatcher is component 9, fetched from the engine once when the command is constructed.
     */
    private EffectDispatcher effectDispatcher = (EffectDispatcher) GameEngine.getInstance()
	    .getComponent(9);

    @Override
    public final void bind(Actor actor) {
	super.bind(actor);

	// who is triggered?
	boundActor = findActor(actor, targetIndex);
    }

    public TriggerCommand() {
    }

    @Override
    public final void read(DataInputStream dis) throws IOException {
	targetIndex = dis.readShort();
    }

    @Override
    public final int execute(Actor state) {
	Actor actor;
	if (boundActor == null) {
	    actor = state.getRootActor();
	} else {
	    actor = boundActor.getRootActor();
	}
	// The command passes only the actor; the dispatcher decides what activation means.
	effectDispatcher.activate(actor);

	return 0;
    }

    @Override
    public String toString() {
	return super.toString();
    }
}

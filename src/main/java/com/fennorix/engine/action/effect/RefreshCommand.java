/*
 * Advances the waypoint of the bound actor's root, or of the caller's root when bind resolved no
 * actor from targetIndex.
 */
package com.fennorix.engine.action.effect;

import java.io.DataInputStream;
import java.io.IOException;

import com.fennorix.base.script.ScriptStep;
import com.fennorix.engine.core.action.ScriptCommand;
import com.fennorix.engine.actor.Actor;

public class RefreshCommand extends ScriptCommand implements ScriptStep {
    private short targetIndex;

    @Override
    public final void bind(Actor actor) {
	super.bind(actor);

	// who are we refreshing?
	boundActor = findActor(actor, targetIndex);
    }

    public RefreshCommand() {
    }

    @Override
    public final void read(DataInputStream dis) throws IOException {
	// The target index is the only field in the stream; it is resolved into boundActor at bind
	// time.
	targetIndex = dis.readShort();
    }

    @Override
    public final int execute(Actor state) {
	Actor secondRoot = (boundActor == null) ? state.getRootActor() : boundActor
		.getRootActor();
	secondRoot.advanceWaypoint();
	return 0;
    }

    @Override
    public String toString() {
	return super.toString();
    }
}

package com.fennorix.engine.core.action;

import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.core.logic.ConditionBase;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A command of an actor's rule: read from the scene data, bound to the actor it belongs to, then
 * run each time the rule's conditions hold. Values are named as in ConditionBase.
 */
public abstract class ScriptCommand {
	/** the actor the command works on; null means the executing actor. */
	protected Actor boundActor;

	public void bind(Actor actor) {
		this.boundActor = null;
	}

	public abstract void read(DataInputStream in) throws IOException;

	/** Runs the command; returns 0. */
	public abstract int execute(Actor actor);

	public void dispose() {
		this.boundActor = null;
	}

	/**
	 * Delegates to ConditionBase, so commands and conditions name actors and values in the same
	 * way.
	 */
	protected static Actor findActor(Actor actor, short id) {
		return ConditionBase.findActor(actor, id);
	}

	protected static Actor findActorOfKind(Actor actor, short id, byte kind) {
		return ConditionBase.findActorOfKind(actor, id, kind);
	}

	/**
	 * Kinds 3 and 4 need no actor; kind 4 gives back the index itself.
	 */
	protected static int readValue(Actor actor, byte kind, short index) {
		return ConditionBase.readValue(actor, kind, index);
	}

	/**
	 * extra is only used for kind 1, the props.
	 */
	protected static void writeValue(Actor actor, byte kind, short index, int value, byte extra) {
		ConditionBase.writeValue(actor, kind, index, value, extra);
	}
}

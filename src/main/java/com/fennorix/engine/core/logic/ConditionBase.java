package com.fennorix.engine.core.logic;

import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.game.GameEngine;
import com.fennorix.engine.gamedata.ValueRecord;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A condition of an actor's rule: read from the scene data, bound to the actor it belongs to,
 * then evaluated each tick.
 *
 * Values are named by kind and index: kind 0 the actor's attrs, 1 its props, 2 its customData,
 * 5 its stats (see Actor.getAttribute); kind 3 a system variable and kind 4 the index itself,
 * both without an actor.
 */
public abstract class ConditionBase {
	/** the actor the condition looks at; null means the evaluated actor. */
	protected Actor target;

	public void bind(Actor actor) {
		this.target = null;
	}

	public abstract void read(DataInputStream in) throws IOException;

	public abstract boolean evaluate(Actor actor);

	public void release() {
		this.target = null;
	}

	/** The actor of the same scene whose id (attrs[1]) is id; null for -1 or when there is none. */
	public static Actor findActor(Actor actor, short id) {
		// -1 names no actor, so it never matches an actor whose id is -1.
		if (id == -1)
			return null;
		ArrayList actors = actor.getScene().getActors();
		for (int i = 0; i < actors.size(); i++) {
			Actor other = (Actor) actors.get(i);
			// When several actors share the id, the first in the scene list wins.
			if (other != null && other.attrs[1] == id)
				return other;
		}
		return null;
	}

	/** The actor a value of the kind is read from: none for kinds 3 and 4. */
	public static Actor findActorOfKind(Actor actor, short id, byte kind) {
		return (kind == 3 || kind == 4) ? null : findActor(actor, id);
	}

	public static int readValue(Actor actor, byte kind, short index) {
		switch (kind) {
		case 3:
			// index is used directly as a position in the system variables; one out of range
			// throws.
			return ((ValueRecord) GameEngine.getInstance().getGameDataAddin().getSystemVariates()[index]).getValue();
		case 4:
			// Kind 4 is a literal: for example, index 5 reads as 5.
			return index;
		default:
			return actor.getAttribute(kind, index);
		}
	}

	/** Writes a value; extra not 0 shows a change of props 0, 2 and 16 on the actor. */
	public static void writeValue(Actor actor, byte kind, short index, int value, byte extra) {
		switch (kind) {
		case 0:
			// Base info is stored as a short, so a value past 32767 wraps.
			actor.setBaseInfo(index, (short) value);
			break;
		case 1:
			actor.setPropertyValue(index, value, extra != 0);
			break;
		case 2:
			actor.setCustomData(index, value);
			break;
		case 3:
			((ValueRecord) GameEngine.getInstance().getGameDataAddin().getSystemVariates()[index]).setValue(value);
			break;
		case 5:
			actor.setStatKind(index, value);
			break;
		// Kind 4 is a literal and cannot be written. It, and any unknown kind, is ignored.
		default:
			break;
		}
	}
}

package com.fennorix.engine.core.effect;

import com.fennorix.engine.actor.Actor;

/**
 * An actor picked by a dispatcher query, with the two values it was picked with. It stays active
 * until it is handled.
 */
public final class EffectEntry {
	private final Actor actor;
	private final int leftValue;
	private final int rightValue;
	/**
	 * New entries start active; activate sets handled ones active again.
	 */
	private boolean active = true;

	/**
	 * Made within this package, by the dispatcher's query and activate.
	 */
	EffectEntry(Actor actor, int leftValue, int rightValue) {
		this.actor = actor;
		this.leftValue = leftValue;
		this.rightValue = rightValue;
	}

	public final Actor getActor() {
		return actor;
	}

	public final int getLeftValue() {
		return leftValue;
	}

	public final int getRightValue() {
		return rightValue;
	}

	public final boolean isActive() {
		return active;
	}

	public final void setActive(boolean active) {
		this.active = active;
	}
}

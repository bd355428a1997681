package com.fennorix.engine.core.observer;

import com.fennorix.engine.actor.Actor;

/**
 * Watches the actors of one kind: told when one changes and when one is reset.
 */
public interface ActorObserver {
	public void onChanged(Actor actor);

	public void onReset(Actor actor);
}

package com.fennorix.engine.actor;

/**
 * Hears an actor reach the point setTarget sent it to.
 */
public interface ArrivalListener {
	/**
	 * Takes no arguments, so the listener must know its own actor.
	 */
	public void onArrive();
}

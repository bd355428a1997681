package com.fennorix.engine.actor;

/**
 * Hears each actor an attack hits.
 */
public interface HitCallback {
	/**
	 * attacker is the actor attacking, and target is the actor it hit.
	 */
	public void onHit(Actor attacker, Actor target);
}

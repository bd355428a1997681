package com.fennorix.engine.core.script.command;

/**
 * One timed actor action of a batch, handed to Actor.startTimedEffect: the actor plays group action
 * turned by directionMode, restores direction mode restoreMode afterwards, counts with countMode
 * (0 finished animations, 1 loops) loops times, after delay ticks.
 */
public final class ActorActionCommand {
	/**
	 * Plain data with no checks; the values are whatever the event data holds.
	 */
	public short actorId;
	public short action;
	public byte directionMode;
	public byte restoreMode;
	public byte countMode;
	public byte loops;
	public short delay;
}

package com.fennorix.engine.core.script.command;

/**
 * One timed actor action of a batch, handed to Actor.startTimedEffect: the actor plays group action
 * turned by direction mode x, restores direction y afterwards, counts with mode duration (0
 * finished animations, 1 loops) loops times, after flags ticks of delay.
 */
public final class ActorActionCommand {
	public short actorId;
	public short action;
	public byte x;
	public byte y;
	public byte duration;
	public byte loops;
	public short flags;
}

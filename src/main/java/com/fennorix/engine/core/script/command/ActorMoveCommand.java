package com.fennorix.engine.core.script.command;

import com.fennorix.engine.core.script.action.GroupAction;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One actor move of a group action, handed to Actor.setTarget: the actor walks to startX, startY
 * facing endX, with move mode endY, playing group speed and then group delay on arrival; mode
 * makes the move vertical first. facing is the speed it walks at.
 */
public final class ActorMoveCommand {
	public short actorId;
	public short facing;
	public short startX;
	public short startY;
	public byte endX;
	public byte endY;
	public short speed;
	public short delay;
	public boolean mode;

	public ActorMoveCommand(GroupAction owner) {
	}

	/** Reads, in order: short actorId, facing, startX, startY, byte endX, endY, short speed, delay, boolean mode. */
	public final void load(DataInputStream in) throws IOException {
		actorId = in.readShort();
		facing = in.readShort();
		startX = in.readShort();
		startY = in.readShort();
		endX = in.readByte();
		endY = in.readByte();
		speed = in.readShort();
		delay = in.readShort();
		mode = in.readBoolean();
	}
}

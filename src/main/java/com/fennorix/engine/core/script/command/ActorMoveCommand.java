package com.fennorix.engine.core.script.command;

import com.fennorix.engine.core.script.action.GroupAction;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One actor move of a group action, handed to Actor.setTarget: the actor takes group and
 * directionMode and walks at speed to targetX, targetY, vertically first if verticalFirst is set;
 * on arrival it takes arrivalGroup and arrivalMode.
 */
public final class ActorMoveCommand {
	public short actorId;
	public short speed;
	public short targetX;
	public short targetY;
	public byte directionMode;
	public byte arrivalMode;
	public short group;
	public short arrivalGroup;
	public boolean verticalFirst;

	/**
	 * The owner group action is not stored.
	 */
	public ActorMoveCommand(GroupAction owner) {
	}

	/** Reads, in order: short actorId, speed, targetX, targetY, byte directionMode, arrivalMode, short group, arrivalGroup, boolean verticalFirst. */
	public final void load(DataInputStream in) throws IOException {
		actorId = in.readShort();
		speed = in.readShort();
		targetX = in.readShort();
		targetY = in.readShort();
		directionMode = in.readByte();
		arrivalMode = in.readByte();
		group = in.readShort();
		arrivalGroup = in.readShort();
		verticalFirst = in.readBoolean();
	}
}

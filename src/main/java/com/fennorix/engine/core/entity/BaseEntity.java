package com.fennorix.engine.core.entity;

import com.fennorix.engine.addin.animation.Cell;
import com.fennorix.engine.addin.scene.Scene;
import com.fennorix.engine.core.script.Context;

/**
 * A body of the scene's world. The world steps it each tick: a pending vertical step (added with
 * addStep, positive downwards) is tried with advanceStep and dropped when the body is blocked.
 * stepMode 0 holds the body still; the other modes tell advanceStep how to snap to what blocked it.
 */
public abstract class BaseEntity implements Context {
	/** the position being tried. */
	protected short posX, posY;
	protected int stepMode = 6;
	/** the id of the template the body was copied from. */
	public short sourceId;
	private int pendingStep;
	private boolean removed;
	private boolean active = true;
	private Cell frameCell;

	public abstract short getX();

	public abstract short getY();

	/** Moves the body vertically from getY() to posY; returns true if it was blocked. */
	public abstract boolean advanceStep(byte direction, boolean checkActors);

	/** Tells the other bodies of the scene that this one moved. */
	public abstract void notifyOthers();

	/** True if the body faces right. */
	public abstract boolean isFacingRight();

	public void addStep(int step) {
		this.pendingStep += step;
	}

	/** One tick of the world. */
	public final void step() {
		// A body with no pending step skips the tick and tells no one.
		if (!this.active || this.removed || this.stepMode == 0 || this.pendingStep == 0)
			return;
		this.posX = getX();
		// Only the vertical position changes. The sum is cast to short, so it wraps past 32767.
		this.posY = (short) (getY() + this.pendingStep);
		// Direction 1 is a downward step and 0 an upward one. When the body is blocked, the whole
		// pending step is dropped. Otherwise it stays and is tried again next tick.
		if (advanceStep((byte) (this.pendingStep > 0 ? 1 : 0), true))
			this.pendingStep = 0;
		else
			notifyOthers();
	}

	public final boolean isRemoved() {
		return this.removed;
	}

	/** Called by the world when it takes the body out. */
	public final void setRemoved(boolean removed) {
		this.removed = removed;
	}

	public final void setActive(boolean active) {
		this.active = active;
	}

	/** A copied body starts at rest and in the world. */
	protected final void finishLoad() {
		// Clears the pending step and removed flag carried over from the template.
		this.pendingStep = 0;
		this.removed = false;
	}

	/** Takes the cell the body shows now; the scene's grid is refreshed for its new boxes. */
	protected final void setFrameOf(Scene scene, Cell cell) {
		// The grid is refreshed only when the cell changes, not on every frame.
		if (this.frameCell != cell) {
			this.frameCell = cell;
			scene.refreshGrid();
		}
	}
}

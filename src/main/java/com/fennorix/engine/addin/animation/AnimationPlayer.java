package com.fennorix.engine.addin.animation;

import com.fennorix.platform.b.Graphics;

/**
 * Plays frames of an animation set: each advance is one tick, and a cell stays for its
 * duration. Switching to another frame starts it from its first cell. A painter's player also
 * keeps the frame it plays (the action) and how many passes to play.
 */
public final class AnimationPlayer {
	private Frame frame;
	private int cell;
	private int ticks;
	private boolean done;
	private boolean looped;
	private int stage;
	private short action;
	/**
	 * Has one element; getCounts hands out this array itself, so a caller's change affects play.
	 */
	private int[] counts = { -1 };
	/** a countdown the host keeps on the player between draws. */
	public int count;

	/**
	 * The set is not kept; every call is given its frame.
	 */
	public AnimationPlayer(Animation animation) {
	}

	/** Starts again from the first cell of whatever frame comes next. */
	public final void reset() {
		frame = null;
		cell = 0;
		ticks = 0;
		done = false;
		looped = false;
		stage = 0;
		// The loop count is left as it was.
		count = 0;
	}

	/**
	 * One tick of the frame. A new frame starts at its first cell; at the end of its cells it
	 * wraps to the first, unless the loop count is used up, in which case it stays on the last.
	 */
	public final void advance(Frame frame) {
		looped = false;
		// done stays set only while the loop count is used up; after a pass with passes left, it
		// clears on the next tick.
		done = done && counts[0] >= 0 && stage >= counts[0];
		if (this.frame != frame) {
			this.frame = frame;
			cell = 0;
			ticks = 0;
			done = false;
			stage = 0;
			// The first tick of a new frame does not count, so on its first pass cell 0 lasts one
			// tick more than its duration, e.g. 4 ticks for a duration of 3.
			return;
		}
		Cell[] cells = frame.getCells();
		// A frame with no cells, or one that has played all its passes, stays still.
		if (cells.length == 0 || (done && counts[0] >= 0 && stage >= counts[0]))
			return;
		if (++ticks >= cells[cell].getDuration()) {
			ticks = 0;
			if (++cell >= cells.length) {
				done = true;
				looped = true;
				stage++;
				// e.g. a loop count of 2 with 3 cells: after the second pass stage is 2 and the
				// player holds cell 2.
				cell = (counts[0] >= 0 && stage >= counts[0]) ? cells.length - 1 : 0;
			}
		}
	}

	public final Cell getCurrentCell(Frame frame) {
		// A frame other than the one playing shows its first cell; a frame with no cells throws
		// here.
		return frame.getCells()[this.frame == frame ? cell : 0];
	}

	public final void draw(Graphics graphics, Frame frame, int x, int y, boolean mirrored) {
		getCurrentCell(frame).draw(graphics, x, y, mirrored);
	}

	/** True on the tick the frame has played to its end, and from then on once the loop count is used up. */
	public final boolean isDone() {
		return done;
	}

	/** True on the tick the frame wrapped round. */
	public final boolean isLooping() {
		return looped;
	}

	/** how many passes of the frame have been played. */
	public final int getStage() {
		return stage;
	}

	/** the pass counts; [0] is the number of passes to play, -1 for ever. */
	public final int[] getCounts() {
		return counts;
	}

	public final void setLoopCount(int loopCount) {
		counts[0] = loopCount;
	}

	public final void setAction(short action) {
		this.action = action;
	}

	/** the frame a painter plays, set by setAction. */
	public final short getFrameIndex() {
		return action;
	}

	public final void release() {
		reset();
	}
}

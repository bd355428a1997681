package com.fennorix.widget;

/**
 * A pointer position and what it is doing: 0 press, 1 release, 2 move.
 */
public final class MouseState extends Event {
	private int x;
	private int y;
	/**
	 * Should be 0, 1 or 2 as the class comment lists. setState does not check the range.
	 */
	private int state;

	public final int getX() {
		return this.x;
	}

	public final int getY() {
		return this.y;
	}

	public final void setX(int x) {
		this.x = x;
	}

	public final void setY(int y) {
		this.y = y;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final int getMouseType() {
		return this.state;
	}
}

package com.fennorix.widget;

/**
 * The data of a child event: the child that was added or removed.
 */
public final class ControlList extends Event {
	private Control control;

	public final void update(Control control) {
		this.control = control;
	}

	public final Control getControl() {
		return this.control;
	}
}

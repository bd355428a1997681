package com.fennorix.widget;

/**
 * The data of a child event: the child that was added or removed.
 */
public final class ControlList extends Event {
	public final void update(Control control) {
	}
}

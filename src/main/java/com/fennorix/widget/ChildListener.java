package com.fennorix.widget;

import com.fennorix.ui.core.EventSource;

/**
 * Hears a child added to or removed from a control.
 */
public abstract class ChildListener extends EventSource.Handler {
	public ChildListener() {
	}

	public abstract void onChildChanged(Object sender, ControlList children);

	@Override
	protected final void handle(Object sender, Object data) {
		// If the data is not a ControlList, the cast throws before onChildChanged runs.
		onChildChanged(sender, (ControlList) data);
	}
}

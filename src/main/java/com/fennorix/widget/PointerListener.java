package com.fennorix.widget;

import com.fennorix.ui.core.EventSource;

/**
 * Hears a pointer event on a control: press, release, drag or hover.
 */
public abstract class PointerListener extends EventSource.Handler {
	public PointerListener() {
	}

	public abstract void onPointer(Object sender, MouseState state);

	@Override
	protected final void handle(Object sender, Object data) {
		// If the data is not a MouseState, the cast throws ClassCastException before onPointer
		// runs.
		onPointer(sender, (MouseState) data);
	}
}

/*
 * Casts each dispatched event's data to MouseState and hands it to onTouch; data of another type
 * fails the cast.
 */
package com.fennorix.widget;

import com.fennorix.ui.core.EventSource;

/**
 * Hears a touch on a control.
 */
public abstract class TouchListener extends EventSource.Handler {
	public TouchListener() {
	}

	public abstract void onTouch(Object sender, MouseState state);

	@Override
	protected final void handle(Object sender, Object data) {
		onTouch(sender, (MouseState) data);
	}
}

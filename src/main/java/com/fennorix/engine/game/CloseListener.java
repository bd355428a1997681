/*
 * Turns the event source's untyped handle call into a typed onClose call.
 */
package com.fennorix.engine.game;

import com.fennorix.ui.core.EventSource;
import com.fennorix.widget.event.CloseEvent;

/**
 * Hears a dialog close.
 */
public abstract class CloseListener extends EventSource.Handler {
	public abstract void onClose(Object sender, CloseEvent event);

	@Override
	protected final void handle(Object sender, Object data) {
		// Data that is neither a CloseEvent nor null throws ClassCastException here.
		onClose(sender, (CloseEvent) data);
	}
}

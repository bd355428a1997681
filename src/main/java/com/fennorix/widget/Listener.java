/*
 * Adapts the untyped dispatch to onEvent, casting the data to Event; data of another type fails
 * the cast.
 */
package com.fennorix.widget;

import com.fennorix.ui.core.EventSource;

/**
 * Hears a plain event.
 */
public abstract class Listener extends EventSource.Handler {
	public Listener() {
	}

	public abstract void onEvent(Object sender, Event args);

	@Override
	protected final void handle(Object sender, Object data) {
		onEvent(sender, (Event) data);
	}
}

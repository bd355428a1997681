/*
 * Base event source for controls: dispatchEvent sends data under a key with this object as the
 * sender, and dispose first fires the listeners registered under a private key and then disposes
 * the dispatcher.
 */
package com.fennorix.widget;

import com.fennorix.ui.core.EventSource;

public class ListenerBase extends EventSource {

	private static final Object listenerKey = new Object();

	protected ListenerBase() {
		super();
	}

	protected final void registerListener(Listener listener) {
		dispatcher().add(ListenerBase.listenerKey, listener);
	}

	public final boolean dispatchEvent(Object eventKey, Object data) {
		return dispatch(eventKey, this, data);
	}

	@Override
	public void dispose() {
		if (dispatcher() != null) {
			this.dispatchEvent(ListenerBase.listenerKey, Event.EMPTY);
			dispatcher().dispose();
		}
	}

}

package com.fennorix.ui.widget;

import com.fennorix.ui.core.EventSource;

/**
 * Hears a game key go down or up while a form has the keys; the event data is {key code, 1 down
 * or 0 up}.
 */
public abstract class KeyListener extends EventSource.Handler {
	public abstract void onKey(Object sender, int keyCode, boolean pressed);

	@Override
	protected final void handle(Object sender, Object data) {
		// The data must be an int array of at least two elements. Any nonzero second element
		// counts as pressed.
		int[] key = (int[]) data;
		onKey(sender, key[0], key[1] != 0);
	}
}

package com.fennorix.engine.core.script;

import com.fennorix.engine.input.KeyState;

/**
 * The scene's skip input: triggered once for each press of the skip keys.
 */
public final class InputBuffer {
	private final int keyMask;
	private boolean held;

	public InputBuffer(int keyMask) {
		this.keyMask = keyMask;
	}

	/** True on the first check after the keys went down; false while they stay down. */
	public final boolean isTriggered() {
		boolean down = KeyState.isPressed(keyMask);
		boolean triggered = down && !held;
		// Remembering the last state makes a held key trigger once, not on every check.
		held = down;
		return triggered;
	}
}

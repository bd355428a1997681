package com.fennorix.engine.input;

/**
 * The state of the game keys, as bit masks. Presses and releases arrive at any time; update takes
 * them in once per frame, so a key tapped between two frames still counts as down for one frame.
 */
public final class KeyState {
	private static int pending;
	private static int released;
	private static int state;
	private static int previous;

	private KeyState() {
	}

	public static synchronized void init() {
		pending = 0;
		released = 0;
		state = 0;
		previous = 0;
	}

	public static synchronized void update() {
		previous = state;
		// state takes every key pressed since the last frame, including keys already released.
		state = pending;
		// Released keys leave pending only after state has seen them, so a tap between frames is
		// down for one frame.
		pending &= ~released;
		released = 0;
	}

	public static synchronized void keyDown(int keyMask) {
		pending |= keyMask;
		// A press after a release in the same frame cancels that release.
		released &= ~keyMask;
	}

	public static synchronized void keyUp(int keyMask) {
		released |= keyMask;
	}

	/** True if any key of the mask is down this frame. */
	public static boolean isPressed(int keyMask) {
		return (state & keyMask) != 0;
	}

	/**
	 * Compares a key with the expected answer: mode 0 asks if key number key is down, mode 1 if it
	 * went down this frame.
	 */
	public static boolean check(byte mode, byte key, boolean expected) {
		// key should be 0 to 31; Java uses only the low 5 bits of a shift count, so 33 acts as 1.
		int mask = 1 << key;
		boolean down = (state & mask) != 0;
		if (mode == 1)
			down = down && (previous & mask) == 0;
		return down == expected;
	}
}

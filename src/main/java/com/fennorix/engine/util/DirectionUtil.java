package com.fennorix.engine.util;

/**
 * Directions are 0 up, 1 down, 2 left, 3 right.
 */
public final class DirectionUtil {
	private DirectionUtil() {
	}

	/** the opposite direction: up and down swap, left and right swap. */
	public static byte opposite(byte direction) {
		// Flipping bit 0 pairs 0 with 1 and 2 with 3.
		return (byte) (direction ^ 1);
	}
}

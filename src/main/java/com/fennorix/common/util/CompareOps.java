package com.fennorix.common.util;

import java.util.Random;

/**
 * Integer tests and operators the scripts name by code, and small number helpers.
 *
 * Comparison codes: 0 ==, 1 !=, 2 <, 3 <=, 4 >, 5 >=. Operator codes: 0 +, 1 -, 2 *, 3 /, 4 %,
 * 5 a plus a random value in [0, b).
 */
public final class CompareOps {
	/**
	 * One generator shared by apply, roll and randomBetween.
	 */
	private static final Random random = new Random();

	private CompareOps() {
	}

	public static boolean compare(int a, byte op, int b) {
		switch (op) {
		case 0:
			return a == b;
		case 1:
			return a != b;
		case 2:
			return a < b;
		case 3:
			return a <= b;
		case 4:
			return a > b;
		case 5:
			return a >= b;
		default:
			// An unknown code is never true.
			return false;
		}
	}

	/** A division or remainder by 0 gives 0. */
	public static int apply(int a, byte op, int b) {
		switch (op) {
		case 0:
			return a + b;
		case 1:
			return a - b;
		case 2:
			return a * b;
		case 3:
			return b == 0 ? 0 : a / b;
		case 4:
			return b == 0 ? 0 : a % b;
		case 5:
			// nextInt needs a positive bound, so a b of 0 or less adds nothing; e.g. a 10 and b 3
			// give 10, 11 or 12.
			return b <= 0 ? a : a + random.nextInt(b);
		default:
			return a;
		}
	}

	/** True if bit number bit (0 the lowest) of value is set. */
	public static boolean hasBit(int value, short bit) {
		// Java uses only the low five bits of the shift, so bit 32 acts as bit 0.
		return ((value >> bit) & 1) != 0;
	}

	/** True if x, y lies in the rectangle (right and bottom edges outside). */
	public static boolean pointInRect(int x, int y, int left, int top, int width, int height) {
		return x >= left && y >= top && x < left + width && y < top + height;
	}

	/** True with a chance of chance out of outOf. */
	public static boolean roll(int chance, int outOf) {
		// outOf must be positive, or nextInt throws; e.g. a chance of 1 out of 4 is true a quarter
		// of the time.
		return random.nextInt(outOf) < chance;
	}

	/** A random value from lo to hi, both included. */
	public static int randomBetween(int lo, int hi) {
		// e.g. 3 to 5 draws nextInt(3) and gives 3, 4 or 5; a hi below lo gives lo.
		return hi <= lo ? lo : lo + random.nextInt(hi - lo + 1);
	}

	/** The direction of dx, dy in whole degrees, 0 to 359, counted from +x towards +y. */
	public static int angle(int dx, int dy) {
		int degrees = (int) Math.round(Math.toDegrees(Math.atan2(dy, dx)));
		// atan2 gives -180 to 180 degrees; e.g. dx 0, dy -5 gives -90, returned as 270.
		return degrees < 0 ? degrees + 360 : degrees % 360;
	}

	public static int distance(int dx, int dy) {
		// Doubles keep the squares from overflowing int; the result is truncated, e.g. 3, 4 gives
		// 5.
		return (int) Math.sqrt((double) dx * dx + (double) dy * dy);
	}

	public static short componentX(short speed, int angle) {
		// e.g. a speed of 10 at 90 degrees gives 0 here and 10 from componentY.
		return (short) Math.round(speed * Math.cos(Math.toRadians(angle)));
	}

	public static short componentY(short speed, int angle) {
		return (short) Math.round(speed * Math.sin(Math.toRadians(angle)));
	}

	public static boolean isNumber(String text) {
		try {
			// Spaces around the number are allowed; a null text throws NullPointerException
			// instead of giving false.
			Integer.parseInt(text.trim());
			return true;
		} catch (NumberFormatException ex) {
			return false;
		}
	}

	/** 10 to the power n, for n from 0 to 9. */
	public static int pow10(int n) {
		// An n of 0 or less gives 1; above 9 the int overflows.
		int result = 1;
		while (n-- > 0)
			result *= 10;
		return result;
	}
}

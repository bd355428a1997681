package com.fennorix.platform.entry;

/**
 * Holds what the game's entry shares with the engine.
 */
public final class GameEntry {
	/** the thread that owns the GL context; GL work from other threads is posted to it. */
	public static Thread glThread;

	private GameEntry() {
	}
}

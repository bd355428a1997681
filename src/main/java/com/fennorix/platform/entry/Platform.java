package com.fennorix.platform.entry;

/**
 * The system the game runs on.
 */
public enum Platform {
	Android, PC, iOS
}

package com.fennorix.platform.entry;

/**
 * The platform's screen. Each frame the engine prepares it, and flushes it when it asks to be.
 */
public interface Screen {
	public void prepare();

	/**
	 * The engine flushes only when this returns true.
	 */
	public boolean needsFlush();

	public void flush();
}

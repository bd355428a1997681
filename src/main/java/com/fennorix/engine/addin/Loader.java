package com.fennorix.engine.addin;

/**
 * An add-in of the engine. The factory hands each one its source with init, the engine then
 * loads it with initialize, and release frees what it holds.
 */
public abstract class Loader {
	/** Reads the add-in's data; calls notifyLoaded when it is done. */
	public abstract void load();

	/** Takes what the add-in works with, such as the archive its files come from. */
	public abstract void init(Object source);

	public abstract void release();

	/** Loads the add-in. */
	public final void initialize() {
		// This is all initialize does; notifyLoaded reports when loading is done, not the return
		// of this call.
		load();
	}

	/** Called by an add-in when its load is done. */
	protected final void notifyLoaded(Loader loader) {
	}
}

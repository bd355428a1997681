package com.fennorix.engine.addin;

/**
 * An add-in of the engine. The factory hands each one its source with init, the engine then
 * loads it with initialize, and release frees what it holds.
 */
public abstract class Loader {
	private boolean loaded;

	/** Reads the add-in's data; calls notifyLoaded when it is done. */
	public abstract void load();

	/** Takes what the add-in works with, such as the archive its files come from. */
	public abstract void init(Object source);

	public abstract void release();

	/**
	 * Loads the add-in.
	 *
	 * @return True if the load told it was done.
	 */
	public final boolean initialize() {
		loaded = false;
		load();
		return loaded;
	}

	protected final void notifyLoaded(Loader loader) {
		loader.loaded = true;
	}
}

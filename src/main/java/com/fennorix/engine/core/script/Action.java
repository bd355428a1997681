package com.fennorix.engine.core.script;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One step of a scene event. execute returns 0 to go straight on to the next step, 1 to wait until
 * the engine is advanced.
 */
public abstract class Action {
	public abstract byte execute(Context context);

	/**
	 * Reads the step's fields from the event data, so the read order must match the data.
	 */
	public abstract void load(DataInputStream in) throws IOException;

	/** Frees what the step holds. */
	public void reset() {
	}
}

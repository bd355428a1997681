package com.fennorix.engine.actor;

/**
 * Hears how many actors an attack pass damaged.
 */
public interface ProgressListener {
	/**
	 * count is the number of actors damaged in that pass.
	 */
	public void onProgress(int count);
}

/*
 * Receives an error flag and a result string when an operation finishes.
 */
package com.fennorix.platform.b;

public interface ResultCallback {
	public void onResult(boolean error, String results);

}

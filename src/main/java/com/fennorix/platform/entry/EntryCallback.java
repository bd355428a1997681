package com.fennorix.platform.entry;

/**
 * Hears the answer of a dialog the entry showed; the answer's text is "0" when it was accepted.
 */
public interface EntryCallback {
	public void onResult(Object results);
}

package com.fennorix.common.io;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Something restored from a binary stream.
 */
public interface Persistable {
	/**
	 * Fills the object from the stream's current position; any I/O failure is thrown.
	 */
	public void readFrom(DataInputStream stream) throws IOException;
}

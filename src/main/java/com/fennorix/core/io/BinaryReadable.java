package com.fennorix.core.io;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Something that fills itself from a binary stream.
 */
public interface BinaryReadable {
	/**
	 * Fills this object from the stream's current position; any I/O failure is thrown.
	 */
	public void load(DataInputStream in) throws IOException;
}

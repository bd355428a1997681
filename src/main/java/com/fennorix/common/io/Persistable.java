package com.fennorix.common.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Something saved into and restored from a binary stream.
 */
public interface Persistable {
	public void writeTo(DataOutputStream stream) throws IOException;

	public void readFrom(DataInputStream stream) throws IOException;
}

/*
 * Holds one fixed-size entry decoded from a binary stream: a byte, a short and an int, set only by
 * load.
 */
package com.fennorix.engine.gamedata;

import com.fennorix.core.io.BinaryReadable;

import java.io.DataInputStream;
import java.io.IOException;

public final class ComponentEntry implements BinaryReadable
{
    private byte kind;
    private short value;
    private int amount;

    public final byte getKind()
    {
	return kind;
    }

    public final int getAmount()
    {
	return amount;
    }

    public final short getValue()
    {
	return value;
    }

    @Override
    public final void load(DataInputStream datainputstream) throws IOException
    {
	// Reads exactly seven big-endian bytes (1 + 2 + 4) in this order; the stream has no field
	// tags, so the order must match the data file.
	kind = datainputstream.readByte();
	value = datainputstream.readShort();
	amount = datainputstream.readInt();
    }
}

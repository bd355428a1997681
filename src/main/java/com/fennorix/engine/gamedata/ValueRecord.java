/*
 * Carries a kind byte and an int value that arrive through two separate calls. read takes only the
 * kind byte. load and write are a matching pair that handle just the 4-byte value, so the kind is
 * never written back.
 */
package com.fennorix.engine.gamedata;

import com.fennorix.core.io.BinaryReadable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ValueRecord implements BinaryReadable, DataRecord
{
    private byte kind;
    private int value;
    GameDataLoader context;

    protected ValueRecord(GameDataLoader gamedataloader)
    {
	context = gamedataloader;
    }

    @Override
    public final void dispose()
    {
    }

    public final byte getKind()
    {
	return kind;
    }

    public final int getValue()
    {
	return value;
    }

    public final void setValue(int i)
    {
	value = i;
    }

    @Override
    public final void load(DataInputStream datainputstream) throws IOException
    {
	value = datainputstream.readInt();
    }

    @Override
    public final DataRecord read(DataInputStream datainputstream) throws IOException
    {
	kind = datainputstream.readByte();
	return this;
    }

    public final void write(DataOutputStream dataoutputstream) throws IOException
    {
	dataoutputstream.writeInt(value);
    }
}

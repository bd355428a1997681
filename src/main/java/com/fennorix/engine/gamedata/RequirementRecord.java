/*
 * Decodes two ints, a byte and a short, followed by three separate byte-count-prefixed short
 * lists. Only the second and third lists have getters, and dispose drops all three.
 */
package com.fennorix.engine.gamedata;

import java.io.DataInputStream;
import java.io.IOException;

public final class RequirementRecord implements DataRecord
{
    private int id;
    private int stat;
    private byte tier;
    private short cost;
    private short first[];
    private short second[];
    private short third[];

    protected RequirementRecord()
    {
    }

    @Override
    public final void dispose()
    {
	first = null;
	second = null;
	third = null;
    }

    public final short[] getSecond()
    {
	return second;
    }

    public final short[] getThird()
    {
	return third;
    }

    @Override
    public final DataRecord read(DataInputStream datainputstream) throws IOException
    {
	id = datainputstream.readInt();
	stat = datainputstream.readInt();
	tier = datainputstream.readByte();
	cost = datainputstream.readShort();
	// The fixed header is 4 + 4 + 1 + 2 = 11 bytes; with list counts 2, 0 and 1 the record spans
	// 11 + (1 + 4) + 1 + (1 + 2) = 20 bytes. A count of zero yields an empty array, not null.
	byte count = datainputstream.readByte();
	first = new short[count];
	for(int i = 0; i < count; i++)
	    first[i] = datainputstream.readShort();

	count = datainputstream.readByte();
	second = new short[count];
	for(int j = 0; j < count; j++)
	    second[j] = datainputstream.readShort();

	count = datainputstream.readByte();
	third = new short[count];
	for(int k = 0; k < count; k++)
	    third[k] = datainputstream.readShort();

	return this;
    }
}

/*
 * Decodes a fixed-size stats record: scalar fields in a stream order that differs from their
 * declaration order, then 19 ints.
 */
package com.fennorix.engine.gamedata;

import java.io.DataInputStream;
import java.io.IOException;

public final class StatsRecord implements DataRecord
{
    private int id;
    private byte byteA;
    private byte byteB;
    private byte byteC;
    private int intA;
    private int intB;
    private short shortA;
    private short shortB;
    private short shortC;
    private short shortD;
    private short extra;
    private int values[];

    protected StatsRecord()
    {
	// Allocated once; read refills this same array, so the array returned by getValues is
	// overwritten by any later read.
	values = new int[19];
    }

    public final short getExtra()
    {
	return extra;
    }

    @Override
    public final void dispose()
    {
	values = null;
    }

    public final int[] getValues()
    {
	return values;
    }

    @Override
    public final DataRecord read(DataInputStream datainputstream) throws IOException
    {
	// Order is three ints, three bytes, five shorts: 12 + 3 + 10 = 25 bytes, then 19 * 4 = 76
	// bytes of values, 101 bytes per record.
	id = datainputstream.readInt();
	intA = datainputstream.readInt();
	intB = datainputstream.readInt();
	byteA = datainputstream.readByte();
	byteB = datainputstream.readByte();
	byteC = datainputstream.readByte();
	shortA = datainputstream.readShort();
	shortB = datainputstream.readShort();
	shortC = datainputstream.readShort();
	shortD = datainputstream.readShort();
	extra = datainputstream.readShort();
	for(int i = 0; i < values.length; i++)
	    values[i] = datainputstream.readInt();

	return this;
    }
}

/*
 * Reads two byte-count-prefixed lists of shorts and keeps them until dispose drops both arrays.
 */
package com.fennorix.engine.gamedata;

import java.io.DataInputStream;
import java.io.IOException;

public final class IndexTable implements DataRecord
{
    private short firstShorts[];
    private short secondShorts[];

    protected IndexTable()
    {
    }

    @Override
    public final void dispose()
    {
	firstShorts = null;
	secondShorts = null;
    }

    @Override
    public final DataRecord read(DataInputStream datainputstream) throws IOException
    {
	// Each list is a one-byte count and then that many shorts; counts 3 and 1 consume 1 + 6 + 1 +
	// 2 = 10 bytes. The count byte is signed, so a value above 127 reads as negative and the
	// allocation throws.
	byte firstCount = datainputstream.readByte();
	firstShorts = new short[firstCount];
	for(int i = 0; i < firstCount; i++)
	    firstShorts[i] = datainputstream.readShort();

	byte secondCount = datainputstream.readByte();
	secondShorts = new short[secondCount];
	for(int j = 0; j < secondCount; j++)
	    secondShorts[j] = datainputstream.readShort();

	return this;
    }
}

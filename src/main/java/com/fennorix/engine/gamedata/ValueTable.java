/*
 * Decodes a header of a kind byte and width and height shorts, then a fixed 19 by 4 grid of ints
 * read row by row.
 */
package com.fennorix.engine.gamedata;

import java.io.DataInputStream;
import java.io.IOException;

public final class ValueTable implements DataRecord
{
    private int table[][];
    private byte kind;
    private short width;
    private short height;

    protected ValueTable()
    {
	table = new int[19][4];
    }

    @Override
    public final void dispose()
    {
	table = null;
    }

    public final short getHeight()
    {
	return height;
    }

    public final short getWidth()
    {
	return width;
    }

    public final int[] getRow(int i)
    {
	// Returns the stored row itself; i must be in 0 to 18, or the array access throws.
	return table[i];
    }

    @Override
    public final DataRecord read(DataInputStream datainputstream) throws IOException
    {
	kind = datainputstream.readByte();
	width = datainputstream.readShort();
	height = datainputstream.readShort();
	// The grid size comes from the constructor, not from width or height, so read always consumes
	// 5 + 76 * 4 = 309 bytes.
	for(int i = 0; i < table.length; i++)
	{
	    for(int j = 0; j < table[i].length; j++)
		table[i][j] = datainputstream.readInt();

	}

	return this;
    }
}

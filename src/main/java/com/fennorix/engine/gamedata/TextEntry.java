/*
 * Decodes a text id and a byte-count-prefixed int list. getText2 resolves the text through
 * GameEngine on each call, and callers set level instead of it being read.
 */
package com.fennorix.engine.gamedata;

import com.fennorix.engine.game.GameEngine;

import java.io.DataInputStream;
import java.io.IOException;

public final class TextEntry implements DataRecord
{
    private int textId;
    private int values[];
    private byte level;

    protected TextEntry()
    {
    }

    @Override
    public final void dispose()
    {
	values = null;
    }

    public final byte getLevel()
    {
	return level;
    }

    public final int[] getValues()
    {
	return values;
    }

    public final String getText2()
    {
	return GameEngine.getInstance().getText(textId);
    }

    public final void setLevel(int i)
    {
	// The cast keeps only the low eight bits: setLevel(300) stores 44 and setLevel(200) stores
	// -56.
	level = (byte)i;
    }

    @Override
    public final DataRecord read(DataInputStream datainputstream) throws IOException
    {
	textId = datainputstream.readInt();
	// With count 2 the record is 4 + 1 + 8 = 13 bytes.
	byte count = datainputstream.readByte();
	values = new int[count];
	for(int i = 0; i < count; i++)
	    values[i] = datainputstream.readInt();

	return this;
    }
}

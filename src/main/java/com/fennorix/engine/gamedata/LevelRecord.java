/*
 * Decodes a nine-byte record (int, byte, int); level is not part of the stream and changes only
 * through setLevel.
 */
package com.fennorix.engine.gamedata;

import java.io.DataInputStream;
import java.io.IOException;

public final class LevelRecord implements DataRecord
{
    private int id;
    private byte type;
    private int extra;
    private short level;

    protected LevelRecord()
    {
    }

    /**
     * Holds no arrays or references, so there is nothing to release.
     */
    @Override
    public final void dispose()
    {
    }

    public final short getLevel()
    {
	return level;
    }

    @Override
    public final DataRecord read(DataInputStream datainputstream) throws IOException
    {
	id = datainputstream.readInt();
	type = datainputstream.readByte();
	extra = datainputstream.readInt();
	return this;
    }

    public final void setLevel(short newLevel)
    {
	level = newLevel;
    }
}

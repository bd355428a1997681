/*
 * Holds one string decoded by readUTF, which reads a two-byte length and then that many bytes of
 * modified UTF-8.
 */
package com.fennorix.engine.gamedata;

import java.io.DataInputStream;
import java.io.IOException;

public final class TextRecord implements DataRecord
{
    private String text;

    protected TextRecord()
    {
    }

    @Override
    public final void dispose()
    {
	text = null;
    }

    public final String getText()
    {
	return text;
    }

    @Override
    public final DataRecord read(DataInputStream datainputstream) throws IOException
    {
	text = datainputstream.readUTF();
	return this;
    }
}

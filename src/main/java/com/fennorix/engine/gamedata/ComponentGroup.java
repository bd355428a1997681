/*
 * Decodes a count-prefixed list of ComponentEntry objects followed by an int key and three
 * trailing ints. The group owns the entry array it builds, and getComponents hands out that same
 * array, which dispose later empties.
 */
package com.fennorix.engine.gamedata;

import com.fennorix.core.io.BinaryReadable;
import com.fennorix.platform.lifecycle.Drawable;

import java.io.DataInputStream;
import java.io.IOException;

public final class ComponentGroup implements BinaryReadable, Drawable
{
    private ComponentEntry components[];
    private int key;
    private int extras[];

    public ComponentGroup()
    {
	// Sized here, so load always reads exactly 12 bytes after the key.
	extras = new int[3];
    }

    @Override
    public final void dispose()
    {
	// Requires that load has run; clearing each slot also empties the array a caller may still
	// hold from getComponents.
	for(int i = 0; i < components.length; i++)
	    components[i] = null;

	components = null;
	extras = null;
    }

    public final ComponentEntry[] getComponents()
    {
	return components;
    }

    @Override
    public final void load(DataInputStream datainputstream) throws IOException
    {
	// Layout is a 2-byte count, 7 bytes per entry, a 4-byte key, then 12 bytes; for count 2 that
	// is 2 + 14 + 4 + 12 = 32 bytes.
	short count = datainputstream.readShort();
	components = new ComponentEntry[count];
	for(int i = 0; i < count; i++)
	{
	    components[i] = new ComponentEntry();
	    components[i].load(datainputstream);
	}

	key = datainputstream.readInt();
	for(int i = 0; i < extras.length; i++)
	    extras[i] = datainputstream.readInt();

    }
}

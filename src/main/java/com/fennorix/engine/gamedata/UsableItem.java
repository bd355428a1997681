/*
 * Usable item definition that reads nine more bytes after ItemData's fields: a flag short, two
 * animation id shorts, an affectActor byte and an affectTime short. count is not in the stream and
 * is kept only through setCount.
 */
package com.fennorix.engine.gamedata;

import java.io.DataInputStream;
import java.io.IOException;

public final class UsableItem extends ItemData
{
    private boolean hasFlag(int i)
    {
	// Masking with 0xffff tests the short as 16 unsigned bits. With flags 6, canUse (bit 1) is
	// false while canSell (2) and canDrop (4) are true.
	return (0 | flags & 0xffff & i) != 0;
    }

    private short flags;
    private short userAnimationID;
    private short recipientAnimationID;
    private byte affectActor;
    private short affectTime;
    private int count;

    protected UsableItem(GameDataLoader gamedataloader)
    {
	super(gamedataloader);
    }

    public final boolean canDrop()
    {
	return hasFlag(4);
    }

    public final boolean canSell()
    {
	return hasFlag(2);
    }

    public final boolean canUse()
    {
	return hasFlag(1);
    }

    public final byte getAffectActor()
    {
	return affectActor;
    }

    public final short getAffectTime()
    {
	return affectTime;
    }

    public final int getCount()
    {
	return count;
    }

    public final short getRecipientAnimationID()
    {
	return recipientAnimationID;
    }

    public final short getUserAnimationID()
    {
	return userAnimationID;
    }

    public final void setCount(int i)
    {
	// Negative values clamp to zero: setCount(-3) stores 0 and setCount(5) stores 5.
	count = i >= 0 ? i : 0;
    }

    @Override
    public final DataRecord read(DataInputStream datainputstream) throws IOException
    {
	// Must run before the reads below, because the tile and item fields precede these in the
	// stream.
	super.read(datainputstream);
	flags = datainputstream.readShort();
	userAnimationID = datainputstream.readShort();
	recipientAnimationID = datainputstream.readShort();
	affectActor = datainputstream.readByte();
	affectTime = datainputstream.readShort();
	return this;
    }
}

/*
 * Base for item definitions, decoded in one pass by read: the tile record's two-short image
 * reference, then an id, text ids, an order id, a price, 19 property ints and two lists of
 * component groups. Name and descriptions are not stored as strings; each getter resolves its text
 * id through GameEngine when called. Subclasses call super.read first and then continue on the
 * same stream.
 */
package com.fennorix.engine.gamedata;

import com.fennorix.engine.game.GameEngine;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class ItemData extends TileRecord
{
    private short itemId;
    private int nameTextId;
    private short orderId;
    private int price;
    private int briefTextId;
    private int detailedTextId;
    private ComponentGroup effectGroups[];
    private ComponentGroup secondaryGroups[];
    protected GameDataLoader dataSource;
    private int propertyDatas[];

    public ItemData(GameDataLoader gamedataloader)
    {
	super(gamedataloader);
	dataSource = gamedataloader;
	// Fixed at 19 entries, so read always consumes exactly 76 bytes of property ints.
	propertyDatas = new int[19];
    }

    @Override
    public final void dispose()
    {
	// Requires a completed read, because both group arrays are walked without null checks; each
	// group is disposed before its slot is cleared.
	super.dispose();
	propertyDatas = null;
	for(int i = 0; i < effectGroups.length; i++)
	{
	    effectGroups[i].dispose();
	    effectGroups[i] = null;
	}

	for(int j = 0; j < secondaryGroups.length; j++)
	{
	    secondaryGroups[j].dispose();
	    secondaryGroups[j] = null;
	}

	effectGroups = null;
	secondaryGroups = null;
    }

    public final ComponentGroup[] getEffectGroups()
    {
	return effectGroups;
    }

    public String getBriefDescription()
    {
	return GameEngine.getInstance().getText(briefTextId);
    }

    public String getDetailedDescription()
    {
	return GameEngine.getInstance().getText(detailedTextId);
    }

    public short getId()
    {
	return itemId;
    }

    public String getName()
    {
	return GameEngine.getInstance().getText(nameTextId);
    }

    public short getOrderId()
    {
	return orderId;
    }

    public int getPrice()
    {
	return price;
    }

    public int[] getPropertyDatas()
    {
	return propertyDatas;
    }

    @Override
    public DataRecord read(DataInputStream datainputstream) throws IOException
    {
	// The tile's two shorts come first. In the stream both description ids come before the price,
	// which is not the field order; after the tile data the fixed part is 2 + 4 + 2 + 4 + 4 + 4 +
	// 76 = 96 bytes.
	super.read(datainputstream);
	itemId = datainputstream.readShort();
	nameTextId = datainputstream.readInt();
	orderId = datainputstream.readShort();
	briefTextId = datainputstream.readInt();
	detailedTextId = datainputstream.readInt();
	price = datainputstream.readInt();
	for(int i = 0; i < propertyDatas.length; i++)
	    propertyDatas[i] = datainputstream.readInt();

	// Two short-count-prefixed lists of groups follow, effect groups first; count is reused for
	// the second list.
	short count = datainputstream.readShort();
	effectGroups = new ComponentGroup[count];
	for(int j = 0; j < count; j++)
	{
	    effectGroups[j] = new ComponentGroup();
	    effectGroups[j].load(datainputstream);
	}

	count = datainputstream.readShort();
	secondaryGroups = new ComponentGroup[count];
	for(int k = 0; k < count; k++)
	{
	    secondaryGroups[k] = new ComponentGroup();
	    secondaryGroups[k].load(datainputstream);
	}

	return this;
    }
}

/*
 * Equipment record that reads the shared item fields through ItemData, then a type byte, a level
 * short and a price int, and derives a packed key from the type and the item id.
 */
package com.fennorix.engine.gamedata;

import java.io.DataInputStream;
import java.io.IOException;

public final class Equipment extends ItemData
{
  private byte type;
  private short level;
  private int price;
  private int key;

  protected Equipment(GameDataLoader loader)
  {
    super(loader);
  }

  public final int getPrice2()
  {
    return this.price;
  }

  @Override
  public final DataRecord read(DataInputStream in)
    throws IOException
  {
    super.read(in);
    this.type = in.readByte();
    this.level = in.readShort();
    this.price = in.readInt();
    // The type goes in bits 28 and up and the id in bits 16 and up, so type 2 with id 5 gives
    // 0x20050000.
    this.key = (this.type << 28 | getId() << 16 | 0);
    return this;
  }

  public final short getLevel()
  {
    return this.level;
  }

  public final byte getType()
  {
    return this.type;
  }
}

/*
 * Reads one table record: a kind byte, counted lists of ids, slots and extras, a count, two ints,
 * a sprite reference and a fixed grid of 19 rows of four ints. The sprite reference is resolved
 * against the loader's sprite list only when requested.
 */
package com.fennorix.engine.gamedata;

import java.io.DataInputStream;
import java.io.IOException;

public final class Table
  implements DataRecord
{
  private byte kind;
  private byte count;
  private int startTime;
  private int endTime;
  private short spriteIndex;
  private short[] slots;
  private short[] ids;
  private short[] extras;
  private int[][] table;
  private GameDataLoader loader;

  protected Table(GameDataLoader loader)
  {
    this.loader = loader;
    // The grid size is fixed here, not read from the file, so each record consumes exactly 76 ints
    // at its end.
    this.table = new int[19][4];
  }

  public final byte getKind()
  {
    return this.kind;
  }

  public final int[] getRow(int row)
  {
    return this.table[row];
  }

  @Override
  public final DataRecord read(DataInputStream in)
    throws IOException
  {
    this.kind = in.readByte();
    byte size = in.readByte();
    this.ids = new short[size];
    for (int i = 0; i < size; i++)
      this.ids[i] = in.readShort();
    this.count = in.readByte();
    this.startTime = in.readInt();
    this.endTime = in.readInt();
    this.spriteIndex = in.readShort();
    // Stored one-based; 0 in the file becomes -1, which getSprite turns into null.
    this.spriteIndex = (short)(this.spriteIndex - 1);
    size = in.readByte();
    this.slots = new short[size];
    for (int i = 0; i < size; i++)
      this.slots[i] = in.readShort();
    size = in.readByte();
    this.extras = new short[size];
    for (int i = 0; i < size; i++)
      this.extras[i] = in.readShort();
    for (int i = 0; i < this.table.length; i++)
      for (int j = 0; j < this.table[i].length; j++)
        this.table[i][j] = in.readInt();
    return this;
  }

  @Override
  public final void release()
  {
    this.ids = null;
    this.slots = null;
    this.extras = null;
    this.table = null;
  }

  public final Sprite getSprite()
  {
    // A stored 4 reads as 3 and picks the fourth entry of the loader's sprite list.
    return this.spriteIndex == -1 ? null : (Sprite)this.loader.getSprites()[this.spriteIndex];
  }
}

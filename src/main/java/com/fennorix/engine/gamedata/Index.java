/*
 * One short read from game data and lowered by one, so a stored 0 becomes -1, meaning none, and 1
 * becomes 0.
 */
package com.fennorix.engine.gamedata;

import java.io.DataInputStream;
import java.io.IOException;

public final class Index
  implements DataRecord
{
  private short value;

  public final short getValue()
  {
    return this.value;
  }

  @Override
  public final DataRecord read(DataInputStream in)
    throws IOException
  {
    this.value = (short)(in.readShort() - 1);
    return this;
  }

  @Override
  public final void release()
  {
  }
}

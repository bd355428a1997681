/*
 * Holds two text ids read from game data, a name and a description, and turns each into a string
 * through the engine's text table on every call, so only the ids are stored.
 */
package com.fennorix.engine.gamedata;

import com.fennorix.engine.game.GameEngine;

import java.io.DataInputStream;
import java.io.IOException;

public final class ActorDescription implements DataRecord
{
  private int nameId;
  private int descriptionId;

  protected ActorDescription()
  {
  }

  @Override
  public final DataRecord read(DataInputStream in)
    throws IOException
  {
    this.nameId = in.readInt();
    this.descriptionId = in.readInt();
    return this;
  }

  @Override
  public final void release()
  {
  }

  public final String getDescription()
  {
    return GameEngine.getInstance().getText(this.descriptionId);
  }

  public final String getName()
  {
    return GameEngine.getInstance().getText(this.nameId);
  }
}

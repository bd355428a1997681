/*
 * Converts an actor root's pixel position to tile coordinates, adds fixed tile offsets, and
 * compares the tile there with a byte threshold. useAlt picks layer code 2 when it is 0, and 4
 * otherwise, for getTile.
 */
package com.fennorix.engine.conditions;

import com.fennorix.common.util.CompareOps;
import com.fennorix.engine.core.logic.ConditionBase;
import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.core.map.Viewport;
import java.io.DataInputStream;
import java.io.IOException;

public class OffsetComputedCondition
  extends ConditionBase
{
  private short targetId;
  private short offsetX;
  private short offsetY;
  private byte useAlt;
  private byte compareOp;
  private byte threshold;
  
  @Override
  public final void bind(Actor paramActor)
  {
    super.bind(paramActor);
    this.target = findActor(paramActor, this.targetId);
  }
  
  @Override
  public final void read(DataInputStream paramDataInputStream)
    throws IOException
  {
    this.targetId = paramDataInputStream.readShort();
    this.offsetX = paramDataInputStream.readShort();
    this.offsetY = paramDataInputStream.readShort();
    this.useAlt = paramDataInputStream.readByte();
    this.compareOp = paramDataInputStream.readByte();
    this.threshold = paramDataInputStream.readByte();
  }
  
  @Override
  public final boolean evaluate(Actor paramActor)
  {
    paramActor = this.target == null ? paramActor.getRootActor() : this.target.getRootActor();
    Viewport localViewport = paramActor.getMap();
    // Division runs before the offset is added and truncates toward zero. With 16-pixel tiles, x
    // 40 becomes tile 2, and offsetX 1 moves it to tile 3.
    int i = this.offsetX + paramActor.getX() / localViewport.getTileWidth();
    int j = this.offsetY + paramActor.getY() / localViewport.getTileHeight();
    return CompareOps.compare(localViewport.getTile((byte)(this.useAlt == 0 ? 2 : 4), i, j), this.compareOp, this.threshold);
  }
  
  @Override
  public String toString()
  {
    return super.toString();
  }
}

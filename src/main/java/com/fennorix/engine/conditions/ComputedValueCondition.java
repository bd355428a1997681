/*
 * Reads a map tile at coordinates taken from two customData slots of an actor's root, and compares
 * the tile value with a byte threshold. useAlt decides which layer code, 2 or 4, is passed to
 * getTile: 0 gives 2, and any other value gives 4.
 */
package com.fennorix.engine.conditions;

import com.fennorix.common.util.CompareOps;
import com.fennorix.engine.core.logic.ConditionBase;
import com.fennorix.engine.actor.Actor;
import java.io.DataInputStream;
import java.io.IOException;

public class ComputedValueCondition
  extends ConditionBase
{
  private short targetId;
  private short xIndex;
  private short yIndex;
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
    this.xIndex = paramDataInputStream.readShort();
    this.yIndex = paramDataInputStream.readShort();
    this.useAlt = paramDataInputStream.readByte();
    this.compareOp = paramDataInputStream.readByte();
    this.threshold = paramDataInputStream.readByte();
  }
  
  @Override
  public final boolean evaluate(Actor paramActor)
  {
    paramActor = this.target == null ? paramActor.getRootActor() : this.target.getRootActor();
    // The customData values are used directly as tile coordinates, unlike OffsetComputedCondition,
    // which divides pixel positions by the tile size. With xIndex 3 and yIndex 4, the tile read is
    // at customData[3], customData[4] on the target root's map.
    return CompareOps.compare(paramActor.getMap().getTile((byte)(this.useAlt == 0 ? 2 : 4), paramActor.customData[this.xIndex], paramActor.customData[this.yIndex]), this.compareOp, this.threshold);
  }
  
  @Override
  public String toString()
  {
    return super.toString();
  }
}

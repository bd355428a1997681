/*
 * Compares the value of getAttribute(0, index) on an actor's root with a short threshold under the
 * operator code from the stream.
 */
package com.fennorix.engine.conditions;

import com.fennorix.common.util.CompareOps;
import com.fennorix.engine.core.logic.ConditionBase;
import com.fennorix.engine.actor.Actor;
import java.io.DataInputStream;
import java.io.IOException;

public class ValueRangeCondition
  extends ConditionBase
{
  private short targetId;
  private byte index;
  private byte compareOp;
  private short threshold;
  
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
    this.index = paramDataInputStream.readByte();
    this.compareOp = paramDataInputStream.readByte();
    // The threshold is a short here, unlike the int in ValueCompareCondition, so the wire layout
    // is six bytes: short, byte, byte, short.
    this.threshold = paramDataInputStream.readShort();
  }
  
  @Override
  public final boolean evaluate(Actor paramActor)
  {
    int i = (this.target == null ? paramActor.getRootActor() : this.target.getRootActor()).getAttribute(0, this.index);
    return CompareOps.compare(i, this.compareOp, this.threshold);
  }
  
  @Override
  public String toString()
  {
    return super.toString();
  }
}

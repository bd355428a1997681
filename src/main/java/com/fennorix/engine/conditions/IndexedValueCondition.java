/*
 * Compares one customData entry of an actor's root, selected by a short index, with an int
 * threshold under the operator code from the stream.
 */
package com.fennorix.engine.conditions;

import com.fennorix.common.util.CompareOps;
import com.fennorix.engine.core.logic.ConditionBase;
import com.fennorix.engine.actor.Actor;
import java.io.DataInputStream;
import java.io.IOException;

public class IndexedValueCondition
  extends ConditionBase
{
  private short targetId;
  private short index;
  private byte compareOp;
  private int threshold;
  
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
    this.index = paramDataInputStream.readShort();
    this.compareOp = paramDataInputStream.readByte();
    this.threshold = paramDataInputStream.readInt();
  }
  
  @Override
  public final boolean evaluate(Actor paramActor)
  {
    // The root comes from the bound target when findActor found one, else from the evaluated
    // actor. An index outside customData throws ArrayIndexOutOfBoundsException.
    int i = (this.target == null ? paramActor.getRootActor() : this.target.getRootActor()).customData[this.index];
    return CompareOps.compare(i, this.compareOp, this.threshold);
  }
  
  @Override
  public String toString()
  {
    return super.toString();
  }
}

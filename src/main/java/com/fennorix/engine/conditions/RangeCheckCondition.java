/*
 * Tests one bit of a value that comes either from customData of an actor's root or from a fixed
 * short, then compares the bit's state with expected.
 */
package com.fennorix.engine.conditions;

import com.fennorix.common.util.CompareOps;
import com.fennorix.engine.core.logic.ConditionBase;
import com.fennorix.engine.actor.Actor;
import java.io.DataInputStream;
import java.io.IOException;

public class RangeCheckCondition
  extends ConditionBase
{
  private boolean useIndex;
  private short targetId;
  private short index;
  private short fixedValue;
  private short bit;
  private boolean expected;
  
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
    // useIndex comes first on the wire, ahead of the target id, unlike the other conditions in
    // this package.
    this.useIndex = paramDataInputStream.readBoolean();
    this.targetId = paramDataInputStream.readShort();
    this.index = paramDataInputStream.readShort();
    this.fixedValue = paramDataInputStream.readShort();
    this.bit = paramDataInputStream.readShort();
    this.expected = paramDataInputStream.readBoolean();
  }
  
  @Override
  public final boolean evaluate(Actor paramActor)
  {
    paramActor = this.target == null ? paramActor.getRootActor() : this.target.getRootActor();
    // When useIndex is false, the actor's customData is never read, although the root is still
    // resolved above.
    int i = this.useIndex ? paramActor.customData[this.index] : this.fixedValue;
    return CompareOps.hasBit(i, this.bit) == this.expected;
  }
  
  @Override
  public String toString()
  {
    return super.toString();
  }
}

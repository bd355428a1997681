/*
 * Returns true when flag mask 16 on an actor's root matches expected. The root comes from the
 * bound target, or falls back to the evaluated actor.
 */
package com.fennorix.engine.conditions;

import com.fennorix.engine.core.logic.ConditionBase;
import com.fennorix.engine.actor.Actor;
import java.io.DataInputStream;
import java.io.IOException;

public class VisibilityCondition
  extends ConditionBase
{
  private short targetId;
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
    this.targetId = paramDataInputStream.readShort();
    this.expected = paramDataInputStream.readBoolean();
  }
  
  @Override
  public final boolean evaluate(Actor paramActor)
  {
    // Mask 16 is bit 4, the same mask FlagBitCondition builds from a bit number of 4.
    return (this.target == null ? paramActor.getRootActor() : this.target.getRootActor()).checkFlag(16) == this.expected;
  }
  
  @Override
  public String toString()
  {
    return super.toString();
  }
}

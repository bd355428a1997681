/*
 * Returns true when the animation-done state of an actor's root matches expected. The root comes
 * from the target bound in bind, or from the evaluated actor when bind found none.
 */
package com.fennorix.engine.conditions;

import com.fennorix.engine.core.logic.ConditionBase;
import com.fennorix.engine.actor.Actor;
import java.io.DataInputStream;
import java.io.IOException;

public class ObjectFlagCondition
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
    // Three bytes in all: a short id followed by the expected flag.
    this.expected = paramDataInputStream.readBoolean();
  }
  
  @Override
  public final boolean evaluate(Actor paramActor)
  {
    paramActor = this.target == null ? paramActor.getRootActor() : this.target.getRootActor();
    return paramActor.isAnimationDone() == this.expected;
  }
  
  @Override
  public String toString()
  {
    return super.toString();
  }
}

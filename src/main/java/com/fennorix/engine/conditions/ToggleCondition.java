/*
 * Returns true when the match between an actor root's state and valueId equals expected. With
 * expected false, the state must differ from valueId.
 */
package com.fennorix.engine.conditions;

import com.fennorix.engine.core.logic.ConditionBase;
import com.fennorix.engine.actor.Actor;
import java.io.DataInputStream;
import java.io.IOException;

public class ToggleCondition
  extends ConditionBase
{
  private short targetId;
  private short valueId;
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
    this.valueId = paramDataInputStream.readShort();
    this.expected = paramDataInputStream.readBoolean();
  }
  
  @Override
  public final boolean evaluate(Actor paramActor)
  {
    paramActor = this.target == null ? paramActor.getRootActor() : this.target.getRootActor();
    // With state 3 and valueId 3, this gives true when expected is true and false when it is
    // false.
    return (paramActor.getState() == this.valueId) == this.expected;
  }
  
  @Override
  public String toString()
  {
    return super.toString();
  }
}

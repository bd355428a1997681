/*
 * Returns true when the action state of an actor's root equals the mode byte from the stream. The
 * root is the bound target's when bind found one, otherwise the evaluated actor's.
 */
package com.fennorix.engine.conditions;

import com.fennorix.engine.core.logic.ConditionBase;
import com.fennorix.engine.actor.Actor;
import java.io.DataInputStream;
import java.io.IOException;

public class ModeCondition
  extends ConditionBase
{
  private short targetId;
  private byte mode;
  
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
    // Read after the target id, so this condition takes three bytes from the stream.
    this.mode = paramDataInputStream.readByte();
  }
  
  @Override
  public final boolean evaluate(Actor paramActor)
  {
    paramActor = this.target == null ? paramActor.getRootActor() : this.target.getRootActor();
    return paramActor.getActionState() == this.mode;
  }
}

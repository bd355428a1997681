/*
 * Tests one bit of an actor root's flags, chosen by a bit number from the stream, and returns true
 * when that flag's state equals expected.
 */
package com.fennorix.engine.conditions;

import com.fennorix.engine.core.logic.ConditionBase;
import com.fennorix.engine.actor.Actor;
import java.io.DataInputStream;
import java.io.IOException;

public class FlagBitCondition
  extends ConditionBase
{
  private short targetId;
  private byte bit;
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
    this.bit = paramDataInputStream.readByte();
    this.expected = paramDataInputStream.readBoolean();
  }
  
  @Override
  public final boolean evaluate(Actor paramActor)
  {
    paramActor = this.target == null ? paramActor.getRootActor() : this.target.getRootActor();
    // The bit number becomes a mask by shifting, so bit 4 gives 16. Java uses only the low five
    // bits of an int shift count, so bit 33 acts as bit 1.
    return paramActor.checkFlag(1 << this.bit) == this.expected;
  }
  
  @Override
  public String toString()
  {
    return super.toString();
  }
}

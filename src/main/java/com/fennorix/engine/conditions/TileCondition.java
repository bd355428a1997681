package com.fennorix.engine.conditions;

import com.fennorix.engine.core.logic.ConditionBase;
import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.input.KeyState;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Delegates entirely to KeyState with the mode, key and expected values. The actor is ignored.
 */
public class TileCondition
  extends ConditionBase
{
  private byte key;
  private byte mode;
  private boolean expected;
  
  @Override
  public final void bind(Actor paramActor)
  {
    super.bind(paramActor);
  }
  
  @Override
  public final void read(DataInputStream paramDataInputStream)
    throws IOException
  {
    // Wire order is key, then mode, then expected, while the call passes mode first.
    this.key = paramDataInputStream.readByte();
    this.mode = paramDataInputStream.readByte();
    this.expected = paramDataInputStream.readBoolean();
  }
  
  @Override
  public final boolean evaluate(Actor paramActor)
  {
    return KeyState.check(this.mode, this.key, this.expected);
  }
  
  @Override
  public String toString()
  {
    return super.toString();
  }
}

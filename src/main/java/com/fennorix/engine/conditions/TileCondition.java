package com.fennorix.engine.conditions;

import com.fennorix.engine.core.logic.ConditionBase;
import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.input.KeyState;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Delegates entirely to KeyState with the layer, x and expected values. The actor is ignored.
 */
public class TileCondition
  extends ConditionBase
{
  private byte x;
  private byte layer;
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
    // Wire order is x, then layer, then expected, while the call passes layer first.
    this.x = paramDataInputStream.readByte();
    this.layer = paramDataInputStream.readByte();
    this.expected = paramDataInputStream.readBoolean();
  }
  
  @Override
  public final boolean evaluate(Actor paramActor)
  {
    return KeyState.check(this.layer, this.x, this.expected);
  }
  
  @Override
  public String toString()
  {
    return super.toString();
  }
}

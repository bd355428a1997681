/*
 * Tests the engine's current angle in degrees against a half-open range made of two shorts, then
 * compares the in-range result with an expected flag. read fills the bounds and the flag, and
 * evaluate uses them. release drops the bounds array, so evaluate must not run after release.
 */
package com.fennorix.engine.conditions;

import com.fennorix.engine.core.logic.ConditionBase;
import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.game.GameEngine;
import java.io.DataInputStream;
import java.io.IOException;

public class AngleRangeCondition
  extends ConditionBase
{
  private short[] angleBounds = new short[2];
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
    for (int i = 0; i < this.angleBounds.length; i++) {
      this.angleBounds[i] = paramDataInputStream.readShort();
    }
    this.expected = paramDataInputStream.readBoolean();
  }
  
  @Override
  public final void release()
  {
    super.release();
    // After this, evaluate would hit a null array on its first bounds access.
    this.angleBounds = null;
  }
  
  @Override
  public final boolean evaluate(Actor paramActor)
  {
    boolean bool = true;
    short s = GameEngine.getInstance().getAngleDegrees();
    // A start below the end gives an ordinary range: bounds 30 and 90 accept 30 through 89. Bounds
    // 300 and 60 take the wrapping branch and accept 300 to 359 and 0 to 59.
    if (this.angleBounds[0] < this.angleBounds[1])
    {
      if (this.expected != ((s >= this.angleBounds[0]) && (s < this.angleBounds[1]))) {
        bool = false;
      }
    }
    else if (this.angleBounds[0] > this.angleBounds[1])
    {
      // the range wraps around 360
      if (this.expected != ((s >= this.angleBounds[0]) && (s < 360) || ((s >= 0) && (s < this.angleBounds[1])))) {
        bool = false;
      }
    }
    else if (this.expected != (s == this.angleBounds[0]))
    {
      // Equal bounds shrink the range to one exact angle, so bounds 45 and 45 match only 45.
      bool = false;
    }
    return bool;
  }
  
  @Override
  public String toString()
  {
    return super.toString();
  }
}

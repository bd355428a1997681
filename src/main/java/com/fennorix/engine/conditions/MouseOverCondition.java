/*
 * Checks whether the engine's pointer hovers over an actor's root, and compares that with
 * expected.
 */
package com.fennorix.engine.conditions;

import com.fennorix.engine.core.logic.ConditionBase;
import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.game.GameEngine;
import com.fennorix.widget.MouseState;
import java.io.DataInputStream;
import java.io.IOException;

public class MouseOverCondition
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
    paramActor = this.target == null ? paramActor.getRootActor() : this.target.getRootActor();
    MouseState localMouseState = GameEngine.getInstance().getTouchHandler();
    // With no touch handler, or a mouse type other than 0, the result is false even when expected
    // is false. Only mouse type 0 reaches isHovered.
    return (localMouseState != null) && (localMouseState.getMouseType() == 0) ? this.expected == paramActor.isHovered(localMouseState) : false;
  }
  
  @Override
  public String toString()
  {
    return super.toString();
  }
}

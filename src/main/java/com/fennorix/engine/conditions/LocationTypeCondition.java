/*
 * Looks at the move result of an actor's root and checks it against one of three categories chosen
 * by kind, then compares that match with expected.
 */
package com.fennorix.engine.conditions;

import com.fennorix.engine.core.logic.ConditionBase;
import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.core.map.LocationKind;
import java.io.DataInputStream;
import java.io.IOException;

public class LocationTypeCondition
  extends ConditionBase
{
  private short targetId;
  private boolean expected;
  private byte kind;
  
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
    // The wire order is target id, then expected, then kind.
    this.expected = paramDataInputStream.readBoolean();
    this.kind = paramDataInputStream.readByte();
  }
  
  @Override
  public final boolean evaluate(Actor paramActor)
  {
    paramActor = this.target == null ? paramActor.getRootActor() : this.target.getRootActor();
    LocationKind localLocationKind = paramActor.getMoveResult();
    // kind 0 asks whether the result is anything other than None, 1 whether it is Map, and 2
    // whether it is Actor. Any other kind returns false whatever expected holds.
    switch (this.kind)
    {
    default: 
      return false;
    case 0: 
      return this.expected == (localLocationKind != LocationKind.None);
    case 1: 
      return this.expected == (localLocationKind == LocationKind.Map);
    case 2: 
      return this.expected == (localLocationKind == LocationKind.Actor);
    }
  }
  
  @Override
  public String toString()
  {
    return super.toString();
  }
}

/*
 * Reads one expected boolean from the stream. On evaluation it takes the root of the evaluated
 * actor and asks that root's scene to run checkRelation on the root. It returns true when that
 * answer equals the expected value.
 */
package com.fennorix.engine.conditions;

import com.fennorix.engine.core.logic.ConditionBase;
import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.addin.scene.Scene;
import java.io.DataInputStream;
import java.io.IOException;

public class ActorRelationCondition
  extends ConditionBase
{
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
    this.expected = paramDataInputStream.readBoolean();
  }
  
  @Override
  public final boolean evaluate(Actor paramActor)
  {
    // Both the scene lookup and the relation check use the root, never the child actor that was
    // passed in.
    paramActor = paramActor.getRootActor();
    Scene localRelationChecker = paramActor.getScene();
    return this.expected == localRelationChecker.checkRelation(paramActor);
  }
  
  @Override
  public String toString()
  {
    return super.toString();
  }
}

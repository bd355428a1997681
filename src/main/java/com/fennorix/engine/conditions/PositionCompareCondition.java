package com.fennorix.engine.conditions;

import com.fennorix.common.util.CompareOps;
import com.fennorix.engine.core.logic.ConditionBase;
import com.fennorix.engine.actor.Actor;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads one value from each of two actors and compares them with compareOp. Either actor falls
 * back to the evaluated actor's root when its lookup found nothing.
 */
public class PositionCompareCondition
  extends ConditionBase
{
  private short firstX;
  private byte firstY;
  private short firstZ;
  private byte compareOp;
  private short secondX;
  private byte secondY;
  private short secondZ;
  private Actor firstRef;
  private Actor secondRef;
  
  @Override
  public final void bind(Actor paramActor)
  {
    super.bind(paramActor);
    // Only the X and Y parts locate the actors. The Z parts are used only later, when the values
    // are read.
    this.firstRef = findActorOfKind(paramActor, this.firstX, this.firstY);
    this.secondRef = findActorOfKind(paramActor, this.secondX, this.secondY);
  }
  
  @Override
  public final void read(DataInputStream paramDataInputStream)
    throws IOException
  {
    // Wire layout: short, byte, short, byte op, short, byte, short, 11 bytes in all. The reads
    // must stay in this order.
    this.firstX = paramDataInputStream.readShort();
    this.firstY = paramDataInputStream.readByte();
    this.firstZ = paramDataInputStream.readShort();
    this.compareOp = paramDataInputStream.readByte();
    this.secondX = paramDataInputStream.readShort();
    this.secondY = paramDataInputStream.readByte();
    this.secondZ = paramDataInputStream.readShort();
  }
  
  @Override
  public final boolean evaluate(Actor paramActor)
  {
    paramActor = paramActor.getRootActor();
    Actor localActor1;
    localActor1 = this.firstRef == null ? paramActor : this.firstRef.getRootActor();
    paramActor = this.secondRef != null ? this.secondRef.getRootActor() : paramActor;
    // Both sides reuse the Y field together with their own Z field to pick the value from the
    // resolved actor.
    int i = readValue(localActor1, this.firstY, this.firstZ);
    int j = readValue(paramActor, this.secondY, this.secondZ);
    return CompareOps.compare(i, this.compareOp, j);
  }
  
  @Override
  public String toString()
  {
    return super.toString();
  }
}

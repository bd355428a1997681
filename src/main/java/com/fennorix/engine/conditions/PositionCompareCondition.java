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
  private short firstId;
  private byte firstKind;
  private short firstIndex;
  private byte compareOp;
  private short secondId;
  private byte secondKind;
  private short secondIndex;
  private Actor firstRef;
  private Actor secondRef;
  
  @Override
  public final void bind(Actor paramActor)
  {
    super.bind(paramActor);
    // Only the ids and kinds locate the actors. The value indexes are used only later, when the values
    // are read.
    this.firstRef = findActorOfKind(paramActor, this.firstId, this.firstKind);
    this.secondRef = findActorOfKind(paramActor, this.secondId, this.secondKind);
  }
  
  @Override
  public final void read(DataInputStream paramDataInputStream)
    throws IOException
  {
    // Wire layout: short, byte, short, byte op, short, byte, short, 11 bytes in all. The reads
    // must stay in this order.
    this.firstId = paramDataInputStream.readShort();
    this.firstKind = paramDataInputStream.readByte();
    this.firstIndex = paramDataInputStream.readShort();
    this.compareOp = paramDataInputStream.readByte();
    this.secondId = paramDataInputStream.readShort();
    this.secondKind = paramDataInputStream.readByte();
    this.secondIndex = paramDataInputStream.readShort();
  }
  
  @Override
  public final boolean evaluate(Actor paramActor)
  {
    paramActor = paramActor.getRootActor();
    Actor localActor1;
    localActor1 = this.firstRef == null ? paramActor : this.firstRef.getRootActor();
    paramActor = this.secondRef != null ? this.secondRef.getRootActor() : paramActor;
    // Each side uses its kind together with its value index to pick the value from the
    // resolved actor.
    int i = readValue(localActor1, this.firstKind, this.firstIndex);
    int j = readValue(paramActor, this.secondKind, this.secondIndex);
    return CompareOps.compare(i, this.compareOp, j);
  }
  
  @Override
  public String toString()
  {
    return super.toString();
  }
}

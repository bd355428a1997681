package com.fennorix.engine.conditions;

import com.fennorix.common.util.CompareOps;
import com.fennorix.engine.core.logic.ConditionBase;
import com.fennorix.engine.actor.Actor;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Computes (first op second) and then compares that result against a third operand with thirdOp.
 * The second and third operands come either from an actor or from the fixed int that was read.
 */
public class ExtendedPositionCondition
  extends ConditionBase
{
  private short firstX;
  private byte firstY;
  private short firstZ;
  private byte compareOp;
  private short secondX;
  private byte secondY;
  private short secondZ;
  private boolean hasSecond;
  private int fixedSecond;
  private byte thirdOp;
  private short thirdX;
  private byte thirdY;
  private short thirdZ;
  private boolean hasThird;
  private int fixedThird;
  private Actor baseRef;
  private Actor secondRef;
  private Actor thirdRef;
  
  @Override
  public final void bind(Actor paramActor)
  {
    super.bind(paramActor);
    this.baseRef = findActorOfKind(paramActor, this.firstX, this.firstY);
    // Actors are looked up only for operands that come from an actor. A fixed operand leaves its
    // reference null, so evaluate falls back to the root.
    if (this.hasSecond) {
      this.secondRef = findActorOfKind(paramActor, this.secondX, this.secondY);
    }
    if (this.hasThird) {
      this.thirdRef = findActorOfKind(paramActor, this.thirdX, this.thirdY);
    }
  }
  
  @Override
  public final void read(DataInputStream paramDataInputStream)
    throws IOException
  {
    // Wire layout is 27 bytes. Both fixed ints are always present in the stream, even when
    // hasSecond or hasThird is false.
    this.firstX = paramDataInputStream.readShort();
    this.firstY = paramDataInputStream.readByte();
    this.firstZ = paramDataInputStream.readShort();
    this.compareOp = paramDataInputStream.readByte();
    this.secondX = paramDataInputStream.readShort();
    this.secondY = paramDataInputStream.readByte();
    this.secondZ = paramDataInputStream.readShort();
    this.hasSecond = paramDataInputStream.readBoolean();
    this.fixedSecond = paramDataInputStream.readInt();
    this.thirdOp = paramDataInputStream.readByte();
    this.thirdX = paramDataInputStream.readShort();
    this.thirdY = paramDataInputStream.readByte();
    this.thirdZ = paramDataInputStream.readShort();
    this.hasThird = paramDataInputStream.readBoolean();
    this.fixedThird = paramDataInputStream.readInt();
  }
  
  @Override
  public final boolean evaluate(Actor paramActor)
  {
    paramActor = paramActor.getRootActor();
    Actor localActor1;
    localActor1 = this.baseRef == null ? paramActor : this.baseRef.getRootActor();
    Actor localActor2 = this.secondRef == null ? paramActor : this.secondRef.getRootActor();
    paramActor = this.thirdRef != null ? this.thirdRef.getRootActor() : paramActor;
    int i = readValue(localActor1, this.firstY, this.firstZ);
    int j = this.hasSecond ? readValue(localActor2, this.secondY, this.secondZ) : this.fixedSecond;
    int k = this.hasThird ? readValue(paramActor, this.thirdY, this.thirdZ) : this.fixedThird;
    // For example, first 7, compareOp applied with second 3, then thirdOp with 10: apply produces
    // one int, and compare tests it against 10.
    return CompareOps.compare(CompareOps.apply(i, this.compareOp, j), this.thirdOp, k);
  }
  
  @Override
  public String toString()
  {
    return super.toString();
  }
}

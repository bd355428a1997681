/*
 * Combines two values with an operator and compares the outcome with a third value. Each value
 * comes from readValue on a resolved actor's root, chosen by kind and index. The second and third
 * values are fixed ints from the stream instead when their has flags are false. bind resolves up
 * to three actors after read has filled the ids. evaluate falls back to the evaluated actor's root
 * for any reference that is null.
 */
package com.fennorix.engine.conditions;

import com.fennorix.common.util.CompareOps;
import com.fennorix.engine.core.logic.ConditionBase;
import com.fennorix.engine.actor.Actor;
import java.io.DataInputStream;
import java.io.IOException;

public class ExtendedPositionCondition
  extends ConditionBase
{
  private short firstId;
  private byte firstKind;
  private short firstIndex;
  private byte compareOp;
  private short secondId;
  private byte secondKind;
  private short secondIndex;
  private boolean hasSecond;
  private int fixedSecond;
  private byte thirdOp;
  private short thirdId;
  private byte thirdKind;
  private short thirdIndex;
  private boolean hasThird;
  private int fixedThird;
  /**
   * baseRef is looked up on every bind. secondRef and thirdRef are looked up only when their has
   * flags are set.
   */
  private Actor baseRef;
  private Actor secondRef;
  private Actor thirdRef;
  
  @Override
  public final void bind(Actor paramActor)
  {
    super.bind(paramActor);
    this.baseRef = findActorOfKind(paramActor, this.firstId, this.firstKind);
    if (this.hasSecond) {
      this.secondRef = findActorOfKind(paramActor, this.secondId, this.secondKind);
    }
    if (this.hasThird) {
      this.thirdRef = findActorOfKind(paramActor, this.thirdId, this.thirdKind);
    }
  }
  
  @Override
  public final void read(DataInputStream paramDataInputStream)
    throws IOException
  {
    // Wire layout is 27 bytes. Both fixed ints are always present in the stream, even when
    // hasSecond or hasThird is false.
    this.firstId = paramDataInputStream.readShort();
    this.firstKind = paramDataInputStream.readByte();
    this.firstIndex = paramDataInputStream.readShort();
    this.compareOp = paramDataInputStream.readByte();
    this.secondId = paramDataInputStream.readShort();
    this.secondKind = paramDataInputStream.readByte();
    this.secondIndex = paramDataInputStream.readShort();
    this.hasSecond = paramDataInputStream.readBoolean();
    this.fixedSecond = paramDataInputStream.readInt();
    this.thirdOp = paramDataInputStream.readByte();
    this.thirdId = paramDataInputStream.readShort();
    this.thirdKind = paramDataInputStream.readByte();
    this.thirdIndex = paramDataInputStream.readShort();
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
    // Each actor falls back independently, so with no references bound all three values come from
    // the same root, each through its own kind and index.
    int i = readValue(localActor1, this.firstKind, this.firstIndex);
    int j = this.hasSecond ? readValue(localActor2, this.secondKind, this.secondIndex) : this.fixedSecond;
    int k = this.hasThird ? readValue(paramActor, this.thirdKind, this.thirdIndex) : this.fixedThird;
    // apply first combines i and j under compareOp. Its int result then becomes the left side of
    // the comparison with k under thirdOp, so compareOp here produces a value, not a boolean.
    return CompareOps.compare(CompareOps.apply(i, this.compareOp, j), this.thirdOp, k);
  }
  
  @Override
  public String toString()
  {
    return super.toString();
  }
}

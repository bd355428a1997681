/*
 * Decides whether a box of one actor overlaps the view, the map, or a box or point of a second
 * actor, and compares that result with an expected flag. bind resolves both ids to actors once.
 * evaluate takes their roots and falls back to the evaluated actor's root when a reference is
 * null. shapeKind picks the first actor's box (1 to 4) or no box, in which case that actor's
 * position or its own overlap test stands in. checkMode picks what the first actor is tested
 * against.
 */
package com.fennorix.engine.conditions;

import com.fennorix.engine.core.logic.ConditionBase;
import com.fennorix.engine.actor.Actor;
import com.fennorix.common.util.CompareOps;
import com.fennorix.engine.core.map.Viewport;
import com.fennorix.geometry.Rect2;
import java.io.DataInputStream;
import java.io.IOException;

public class AreaCondition
  extends ConditionBase
{
  private short primaryId;
  private byte shapeKind;
  private short secondaryId;
  private byte checkMode;
  private boolean expected;
  /**
   * Filled in bind from primaryId and secondaryId. A null here makes evaluate use the evaluated
   * actor's root instead.
   */
  private Actor primaryRef;
  private Actor secondaryRef;
  
  @Override
  public final void bind(Actor paramActor)
  {
    super.bind(paramActor);
    // The ids come from read, so read must run before bind, or the lookups use zero ids.
    this.primaryRef = findActor(paramActor, this.primaryId);
    this.secondaryRef = findActor(paramActor, this.secondaryId);
  }
  
  @Override
  public final void read(DataInputStream paramDataInputStream)
    throws IOException
  {
    this.primaryId = paramDataInputStream.readShort();
    this.secondaryId = paramDataInputStream.readShort();
    this.shapeKind = paramDataInputStream.readByte();
    this.checkMode = paramDataInputStream.readByte();
    this.expected = paramDataInputStream.readBoolean();
  }
  
  @Override
  public final boolean evaluate(Actor paramActor)
  {
    Rect2 localRect1 = null;
    boolean bool = false;
    Actor localActor1 = paramActor.getRootActor();
    Actor localActor2 = this.primaryRef == null ? localActor1 : this.primaryRef.getRootActor();
    Rect2 localRect2;
    switch (this.shapeKind)
    {
    case 1: 
      localRect2 = localActor2.getBaseBox();
      break;
    case 2: 
      localRect2 = localActor2.getScreenBounds();
      break;
    case 3: 
      localRect2 = localActor2.getBoundsAtCurrentFrame();
      break;
    case 4: 
      localRect2 = localActor2.getCollisionBox();
      break;
    default: 
      // Any other shapeKind leaves no box, and each mode below then falls back to a point or
      // actor-level test.
      localRect2 = null;
      break;
    }
    if (this.secondaryRef != null) {
      localActor1 = this.secondaryRef.getRootActor();
    }
    // modes 3 to 5 test against the view or the map, the others against a box of the secondary actor
    if ((this.checkMode >= 3) && (this.checkMode != 6))
    {
      switch (this.checkMode)
      {
      case 3: 
      {
        // The view's left and top are shifted by the origin values before the view rectangle is
        // tested against the box.
        int i = Viewport.getLeft() - Viewport.getOriginXValue();
        int j = Viewport.getTop() - Viewport.getOriginYValue();
        if (localRect2 != null)
        {
          if (localRect2.intersects(i, j, Viewport.getWidth(), Viewport.getHeight()) == this.expected) {
            bool = true;
          }
          break;
        }
        if (localActor2.overlapsRect(i, j, Viewport.getWidth(), Viewport.getHeight()) == this.expected) {
          bool = true;
        }
        break;
      }
      case 4: 
        if (localRect2 != null)
        {
          Viewport localViewport = localActor2.getMap();
          int i = Viewport.getLeft() - Viewport.getOriginXValue();
          int j = Viewport.getTop() - Viewport.getOriginYValue();
          // In this mode the box is moved by the view offset and tested against the map's bounds,
          // the reverse of mode 3, which moves the view instead.
          localRect2.x -= i;
          localRect2.y -= j;
          if (localViewport.getBounds().intersects(localRect2) == this.expected) {
            bool = true;
          }
          break;
        }
        // With no box, mode 4 uses isAtPlayerSpot in place of any overlap test.
        if (localActor2.isAtPlayerSpot() == this.expected) {
          bool = true;
        }
        break;
      case 5: 
      {
        Viewport localViewport = localActor2.getMap();
        if (localRect2 != null)
        {
          // Mode 5 tests against the whole map in pixels, from 0,0 to its pixel width and height.
          if (localRect2.intersects(0, 0, localViewport.getPixelWidth(), localViewport.getPixelHeight()) == this.expected) {
            bool = true;
          }
          break;
        }
        if (CompareOps.pointInRect(localActor2.getX(), localActor2.getY(), 0, 0, localViewport.getPixelWidth(), localViewport.getPixelHeight()) == this.expected) {
          bool = true;
        }
        break;
      }
      default: 
        // A checkMode of 7 or more lands here and leaves the result false, whatever expected is.
        break;
      }
    }
    else
    {
      switch (this.checkMode)
      {
      case 0: 
        localRect1 = localActor1.getBaseBox();
        break;
      case 1: 
        localRect1 = localActor1.getScreenBounds();
        break;
      case 2: 
        localRect1 = localActor1.getBoundsAtCurrentFrame();
        break;
      case 6: 
        localRect1 = localActor1.getCollisionBox();
        break;
      default: 
        break;
      }
      // A negative or unknown checkMode leaves the secondary box null, so the result is false
      // regardless of expected. When the primary has no box, the test is whether the primary
      // actor's x,y point lies inside the secondary box.
      if (localRect1 != null)
      {
        if (localRect2 == null)
        {
          if (localRect1.contains(localActor2.getX(), localActor2.getY()) == this.expected) {
            bool = true;
          }
        }
        else if (localRect1.intersects(localRect2) == this.expected) {
          bool = true;
        }
      }
    }
    return bool;
  }
  
  @Override
  public String toString()
  {
    return super.toString();
  }
}

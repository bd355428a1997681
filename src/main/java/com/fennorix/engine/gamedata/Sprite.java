/*
 * Game-data record for something drawn either as a plain filled bar or from frames of a shared
 * animation group, chosen by whether the group reference read is zero. In frame mode, getImage
 * fetches the group lazily, and each of the normal, hover and disabled frames is looked up on its
 * first draw and kept. Hover and disabled draws clip the frame to a fraction of its width. In bar
 * mode, drawClip fills a rectangle in proportion to two actor values and outlines it.
 */
package com.fennorix.engine.gamedata;

import com.fennorix.engine.addin.animation.Animation;
import com.fennorix.engine.addin.animation.AnimationPlayer;
import com.fennorix.engine.addin.animation.Cell;
import com.fennorix.engine.addin.animation.Frame;
import com.fennorix.engine.addin.animation.Group;
import com.fennorix.engine.actor.Actor;
import com.fennorix.platform.b.Graphics;

import java.io.DataInputStream;
import java.io.IOException;

public final class Sprite
  implements DataRecord
{
  private Group image;
  private GameDataLoader owner;
  private Frame normalFrame;
  private Frame hoverFrame;
  private Frame disabledFrame;
  private short normalIndex;
  private short disabledIndex;
  private short hoverIndex;
  private short heightAbove;
  private short showFrames;
  private byte type;
  private short clipWidth;
  private short clipHeight;
  private int borderColor;
  private int fillColor;
  private short frameIndex;
  private short dropDelay;
  private short dropFrames;
  /**
   * Set only in frame mode, from the loader's animation, so the loader's init must have run before
   * these records are read.
   */
  private Animation frameSet;

  protected Sprite(GameDataLoader owner)
  {
    this.owner = owner;
  }

  // draws the frame clipped to value / maxValue of its width
  private static void drawScaled(Graphics graphics, Frame frame, AnimationPlayer player, int x, int y, int value, int maxValue)
  {
    Cell condition = player.getCurrentCell(frame);
    player.advance(frame);
    // The frame is centred on x, y, so the clip starts half a width and half a height up and left,
    // in translated space, as setClipRect takes it.
    int left = x - (condition.getWidth() >> 1);
    int top = y - (condition.getHeight() >> 1);
    // Width is scaled by value / maxValue: a 40-wide cell with value 30 and maxValue 120 gives a
    // 10-wide clip; the height is never scaled.
    int visibleWidth = condition.getWidth() * value / maxValue;
    int visibleHeight = condition.getHeight();
    graphics.setClipRect(left, top, visibleWidth, visibleHeight);
    player.draw(graphics, frame, x, y, false);
    // The caller's clip was saved by setClipRect and is put back here, so later drawing is not
    // cut by the partial-width clip.
    graphics.restoreClip();
  }

  public final byte getType()
  {
    return this.type;
  }

  public final void drawNormal(Graphics graphics, AnimationPlayer player, int x, int y)
  {
    // image is assigned only by getImage, so getImage must have been called before the first draw
    // of a frame whose index is not -1.
    if ((this.normalFrame == null) && (this.normalIndex != -1))
      this.normalFrame = this.image.getFrames()[this.normalIndex];
    if (this.normalFrame == null)
      return;
    player.advance(this.normalFrame);
    player.draw(graphics, this.normalFrame, x, y, false);
  }

  public final void drawHover(Graphics graphics, AnimationPlayer player, int x, int y, int value, int maxValue)
  {
    if ((this.hoverFrame == null) && (this.hoverIndex != -1))
      this.hoverFrame = this.image.getFrames()[this.hoverIndex];
    if (this.hoverFrame == null)
      return;
    drawScaled(graphics, this.hoverFrame, player, x, y, value, maxValue);
  }

  public final void drawClip(Graphics graphics, Actor actor, int x, int y)
  {
    int current = actor.props[0];
    int max = actor.props[1];
    // The bar is centred horizontally on attrs[7] - x and sits heightAbove above attrs[8] - y.
    int left = actor.attrs[7] - x - (this.clipWidth >> 1);
    int top = actor.attrs[8] - y - this.heightAbove;
    // The filled width is current / max of clipWidth, so 30 of 120 on a 40-wide bar fills 10; the
    // outline is always full size and is drawn after the fill, so it lies on top.
    int filled = current * this.clipWidth / max;
    graphics.setColor(this.fillColor);
    graphics.fillRect(left, top, filled, this.clipHeight);
    graphics.setColor(this.borderColor);
    graphics.drawRect(left, top, this.clipWidth, this.clipHeight);
  }

  @Override
  public final DataRecord read(DataInputStream in)
    throws IOException
  {
    this.type = in.readByte();
    this.heightAbove = in.readShort();
    this.showFrames = in.readShort();
    // Stored one-based; -1 after the subtraction selects bar mode, and the colour and size fields
    // follow instead of frame indexes.
    this.frameIndex = (short)(in.readShort() - 1);
    if (this.frameIndex == -1)
    {
      this.fillColor = in.readInt();
      this.borderColor = in.readInt();
      this.clipWidth = in.readShort();
      this.clipHeight = in.readShort();
    }
    else
    {
      // Each frame index is also one-based; -1 means that frame is absent, and its draw does
      // nothing.
      this.normalIndex = (short)(in.readShort() - 1);
      this.disabledIndex = (short)(in.readShort() - 1);
      this.hoverIndex = (short)(in.readShort() - 1);
      this.dropDelay = in.readShort();
      this.dropFrames = in.readShort();
      this.frameSet = this.owner.getAnimations();
    }
    return this;
  }

  @Override
  public final void release()
  {
    this.image = null;
    this.hoverFrame = null;
    this.disabledFrame = null;
    this.normalFrame = null;
    this.owner = null;
  }

  public final void drawDisabled(Graphics graphics, AnimationPlayer player, int x, int y, int value, int maxValue)
  {
    if ((this.disabledFrame == null) && (this.disabledIndex != -1))
      this.disabledFrame = this.image.getFrames()[this.disabledIndex];
    if (this.disabledFrame == null)
      return;
    drawScaled(graphics, this.disabledFrame, player, x, y, value, maxValue);
  }

  public final short getFrameIndex()
  {
    return this.frameIndex;
  }

  public final short getDropFrames()
  {
    return this.dropFrames;
  }

  public final short getDropDelay()
  {
    return this.dropDelay;
  }

  public final Animation getFrameSet()
  {
    return this.frameSet;
  }

  public final short getHeightAbove()
  {
    return this.heightAbove;
  }

  public final short getShowFrames()
  {
    return this.showFrames;
  }

  public final Group getImage()
  {
    if ((this.image == null) && (this.frameSet != null))
      this.image = this.frameSet.getGroups()[this.frameIndex];
    return this.image;
  }
}

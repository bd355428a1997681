/*
 * Draws an integer as a row of digit glyphs taken from one group of the game-data animation,
 * optionally moving along a path and animating the glyph cells over successive draws. A number and
 * its group are set once and held until reset; drawNumber, called each frame, both picks the
 * direction and advances the cell timers. Frames 0 to 9 hold the digits, and a group with more
 * than 11 frames adds one extra glyph from its last frame.
 */
package com.fennorix.engine.gamedata;

import com.fennorix.engine.addin.animation.Animation;
import com.fennorix.engine.addin.animation.Cell;
import com.fennorix.engine.addin.animation.Frame;
import com.fennorix.engine.addin.animation.Group;
import com.fennorix.engine.addin.path.Path;
import com.fennorix.engine.addin.path.PathManager;
import com.fennorix.engine.effect.Sheet;
import com.fennorix.engine.effect.SheetLoader;
import com.fennorix.engine.game.GameEngine;
import com.fennorix.platform.b.Graphics;
import com.fennorix.platform.lifecycle.Drawable;
import com.fennorix.common.util.CompareOps;

public final class NumberDrawer
  implements Drawable
{
  /**
   * Static scratch shared by every instance: one extra glyph plus up to ten digits, the most an
   * int can have.
   */
  private static Cell[] pendingGlyphs = new Cell[11];
  /**
   * Upper bound for each digit count; drawNumber counts how many of these bounds the value
   * exceeds.
   */
  private static final int[] digitLimits = {9, 99, 999, 9999, 99999, 999999, 9999999, 99999999, 999999999, 2147483647};
  private static int drawnCount;
  private Group[] groups;
  private Sheet[] effects;
  private boolean anchored;
  private int number;
  private Group group;
  private short[] digitCursor;
  private short[] extraCursor;
  private int posX;
  private int posY;
  private boolean finished;
  private short anchorX;
  private short anchorY;
  private Path animation;
  private short[] offset;
  private byte mode;
  private int stepIndex;
  private boolean exhausted;

  public NumberDrawer()
  {
    reset();
    this.extraCursor = new short[2];
    this.digitCursor = new short[2];
    this.mode = 0;
    this.stepIndex = 0;
    // The game-data loader's animations must already be loaded, since the sheets and groups are
    // captured here.
    Animation animationSet = GameEngine.getInstance().getGameDataAddin().getAnimations();
    this.effects = animationSet.getSheets();
    this.groups = animationSet.getGroups();
  }

  public final void reset()
  {
    this.animation = null;
    this.stepIndex = 0;
    this.offset = null;
    this.anchorX = Short.MIN_VALUE;
    this.anchorY = Short.MIN_VALUE;
    // Integer.MAX_VALUE marks no number, and Short.MIN_VALUE marks an anchor not yet set.
    this.number = Integer.MAX_VALUE;
    this.mode = 0;
    this.group = null;
  }

  public final void setMode(byte mode)
  {
    this.mode = mode;
  }

  public final void setNumber(int number, short groupIndex)
  {
    // A second call before reset is ignored, so the first number set wins.
    if (this.number == Integer.MAX_VALUE)
    {
      this.number = number;
      this.group = (groupIndex != -1 ? this.groups[groupIndex] : null);
    }
  }

  public final void setNumberAt(int number, short groupIndex, short anchorX, short anchorY)
  {
    setNumber(number, groupIndex);
    // Anchored when either coordinate is given, but the stored anchor changes only while both are
    // still unset.
    if ((anchorX != Short.MIN_VALUE) || (anchorY != Short.MIN_VALUE))
      this.anchored = true;
    else
      this.anchored = false;
    if ((this.anchorX == Short.MIN_VALUE) && (this.anchorY == Short.MIN_VALUE))
    {
      this.anchorX = anchorX;
      this.anchorY = anchorY;
    }
    // Clears the path position so the next draw with a path restarts it from the draw point.
    this.posX = Integer.MAX_VALUE;
    this.posY = Integer.MAX_VALUE;
  }

  public final void drawNumber(Graphics graphics, int x, int y, int anchor, boolean mirrored)
  {
    this.finished = false;
    this.exhausted = false;
    int digitCount = 0;
    boolean rightToLeft = false;
    // The sign is dropped, so -45 draws as 45.
    int value = Math.abs(this.number);
    if ((this.group == null) || (value == Integer.MAX_VALUE))
      return;
    if (this.offset != null)
    {
      x += (mirrored ? this.offset[0] : -this.offset[0]);
      y += this.offset[1];
    }
    if ((this.anchorX == Short.MIN_VALUE) && (this.anchorY == Short.MIN_VALUE))
    {
      this.anchorX = (short)x;
      this.anchorY = (short)y;
    }
    int drawX = x;
    if (this.anchored)
      drawX = this.anchorX;
    // The vertical position always comes from the anchor, even when not anchored; only x follows
    // the caller then.
    int drawY = this.anchorY;
    while (value > digitLimits[digitCount])
      digitCount++;
    // 345 exceeds 9 and 99 but not 999, so the loop stops at 2 and the count becomes 3.
    digitCount++;
    Frame[] frames = this.group.getFrames();
    Cell[] digitGlyphs = frames[0].getCells();
    Cell[] extraGlyphs = null;
    Cell extraGlyph = null;
    if (frames.length > 11)
    {
      extraGlyphs = frames[(frames.length - 1)].getCells();
      extraGlyph = extraGlyphs[this.extraCursor[0]];
    }
    Cell digitGlyph = digitGlyphs[this.digitCursor[0]];
    SheetLoader.apply(this.effects);
    // mode 0 fixes the direction for the following draws
    switch (this.mode)
    {
    case 0:
      // Falls through to default, so this first draw also uses mirrored; modes 2 and 3 always draw
      // right to left, 4 left to right, and any other mode follows mirrored on each call.
      this.mode = (mirrored ? (byte)3 : 4);
    default:
      rightToLeft = mirrored;
      break;
    case 2:
    case 3:
      rightToLeft = true;
      break;
    case 4:
      rightToLeft = false;
    }
    if (this.animation != null)
    {
      if ((this.posX == Integer.MAX_VALUE) && (this.posY == Integer.MAX_VALUE))
      {
        this.posX = drawX;
        this.posY = drawY;
      }
      short[] stepsX = this.animation.getXSteps();
      short[] stepsY = this.animation.getYSteps();
      // Incremented before use, so step 0 of the path is never applied; once past the last step
      // nothing is drawn.
      this.stepIndex += 1;
      if (this.stepIndex >= stepsX.length)
      {
        this.exhausted = true;
        return;
      }
      if (rightToLeft)
      {
        this.posX -= stepsX[this.stepIndex];
        this.posY += stepsY[this.stepIndex];
      }
      else
      {
        this.posX += stepsX[this.stepIndex];
        this.posY += stepsY[this.stepIndex];
      }
      drawX = this.posX;
      drawY = this.posY;
    }
    drawnCount = 0;
    if (rightToLeft)
    {
      if (frames.length > 11)
      {
        Cell glyph = frames[(frames.length - 1)].getCells()[this.extraCursor[0]];
        glyph.draw(graphics, drawX, drawY, mirrored);
        drawX -= glyph.getWidth();
      }
      // The extra glyph is placed first, then each digit further left, starting from the ones
      // digit.
      for (int i = digitCount - 1; i >= 0; i--)
      {
        // For 345, i = 2 picks 5, i = 1 picks 34 % 10 = 4, and i = 0 picks 3 with no modulo, as
        // the leading quotient is already below 10.
        Cell glyph = frames[(i == 0 ? value / CompareOps.pow10(digitCount - i - 1) : value / CompareOps.pow10(digitCount - i - 1) % 10)].getCells()[this.digitCursor[0]];
        glyph.draw(graphics, drawX, drawY, true);
        drawX -= glyph.getWidth();
      }
    }
    else
    {
      int totalWidth = 0;
      int maxHeight = 0;
      if (frames.length > 11)
      {
        Cell glyph = frames[(frames.length - 1)].getCells()[this.extraCursor[0]];
        totalWidth += glyph.getWidth();
        pendingGlyphs[drawnCount] = glyph;
        drawnCount += 1;
      }
      // Glyphs are collected first so the full width and the tallest height are known before any
      // is drawn.
      for (int i = 0; i < digitCount; i++)
      {
        Cell glyph = frames[(i == 0 ? value / CompareOps.pow10(digitCount - i - 1) : value / CompareOps.pow10(digitCount - i - 1) % 10)].getCells()[this.digitCursor[0]];
        totalWidth += glyph.getWidth();
        short height = glyph.getHeight();
        if (maxHeight < height)
          maxHeight = height;
        pendingGlyphs[drawnCount] = glyph;
        drawnCount += 1;
      }
      // align the whole string by the anchor flags
      if ((anchor & 0x2) != 0)
        drawY -= (maxHeight >> 1);
      else if ((anchor & 0x20) != 0)
        drawY -= maxHeight;
      if ((anchor & 0x1) != 0)
        drawX -= (totalWidth >> 1);
      else if ((anchor & 0x8) != 0)
        drawX -= totalWidth;
      int i = 0;
      while (i < drawnCount)
      {
        Cell glyph = pendingGlyphs[i];
        glyph.draw(graphics, drawX, drawY, false);
        drawX += glyph.getWidth();
        i++;
      }
    }
    if (extraGlyph != null)
    {
      // The extra glyph stays on its last cell once reached, unlike the digits, which wrap.
      if (this.extraCursor[1] < extraGlyph.getDuration())
      {
        this.extraCursor[1] += 1;
      }
      else
      {
        this.extraCursor[1] = 0;
        if (this.extraCursor[0] < extraGlyphs.length - 1)
          this.extraCursor[0] += 1;
      }
    }
    // Each cell stays for duration + 1 draws: with duration 2 the counter goes 1, 2, then resets
    // and the cell advances on the third call.
    if (this.digitCursor[1] < digitGlyph.getDuration())
    {
      this.digitCursor[1] += 1;
    }
    else
    {
      this.digitCursor[1] = 0;
      this.digitCursor[0] += 1;
      if (this.digitCursor[0] >= digitGlyphs.length)
      {
        this.digitCursor[0] = 0;
        // Set only for the draw that wraps the digit cells, since each draw clears it first.
        this.finished = true;
      }
    }
  }

  public final void drawAligned(Graphics graphics, int x, int y, boolean mirrored)
  {
    // 17 sets bits 0x1 and 0x10; only 0x1 is tested, so the number is centred horizontally with
    // its top at y.
    drawNumber(graphics, x, y, 17, mirrored);
  }

  public final void setAnimation(short pathGroup, short pathIndex)
  {
    if ((pathGroup >= 0) && (pathIndex >= 0))
      this.animation = ((PathManager)GameEngine.getInstance().getComponent(8)).getPaths(pathGroup)[pathIndex];
    else
      this.animation = null;
    this.exhausted = false;
  }

  public final void setOffset(short[] offset)
  {
    this.offset = offset;
  }

  @Override
  public final void release()
  {
    this.extraCursor = null;
    this.digitCursor = null;
    this.effects = null;
    this.groups = null;
  }

  public final void resetIfGroupMatches()
  {
    if (this.groups[3] == this.group)
      reset();
  }

  public final boolean hasNumber()
  {
    return this.number != Integer.MAX_VALUE;
  }

  public final boolean isFinished()
  {
    return this.animation != null ? this.exhausted : this.finished;
  }

  public final void resetCursor()
  {
    this.extraCursor[0] = 0;
    this.extraCursor[1] = 0;
    this.digitCursor[0] = 0;
    this.digitCursor[1] = 0;
  }
}

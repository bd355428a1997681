package com.fennorix.engine.actor;

import com.fennorix.engine.addin.animation.AnimationPlayer;
import com.fennorix.engine.addin.scene.GameContext;
import com.fennorix.engine.gamedata.Sprite;
import com.fennorix.engine.gamedata.Table;
import com.fennorix.platform.b.Graphics;

/**
 * Base for actors that draw a value bar whose shown value trails the real value in props[0], with
 * props[1] as the maximum.
 */
public abstract class TimedEffect extends Actor
{
  private Sprite config;
  private AnimationPlayer player;
  private int shownValue;
  private int lastValue;
  private short phase;
  private float rate;
  protected byte state;
  protected short steps;

  protected TimedEffect(GameContext gc)
  {
    super(gc);
  }

  protected final void refreshFrame()
  {
    this.shownValue = this.props[0];
  }

  /**
   * With no sprite in the table, state 2 is set, which later checks never overwrite; the trailing
   * bar is set up only when getFrameIndex() is not -1.
   */
  protected final void load(Table t)
  {
    this.config = t.getSprite();

    if (this.config != null) {
      this.state = this.config.getType();

      if (this.config.getFrameIndex() != -1) {
        this.player = new AnimationPlayer(this.config.getFrameSet());
        this.steps = (this.phase = 0);
        this.shownValue = this.props[0];
        this.rate = 0.0F;
        this.lastValue = this.shownValue;
      }
    } else {
      this.state = 2;
    }
  }

  @Override
  public final void drawAt(Graphics g, int left, int top)
  {
    super.drawAt(g, left, top);

    int hp = this.props[0];
    int maxHp = this.props[1];

    boolean hasImage = (this.config != null) && (this.config.getImage() != null);
    int y;
    int x;
    if (hasImage) {
      // On a drop in value, the shown value follows it down after a delay
      if (this.lastValue > hp) {
        // Restarts the delay and step count; rate is the drop spread over getDropFrames() frames,
        // e.g. shown 100, now 70, dropFrames 10 gives 3 per frame.
        this.phase = (this.steps = 0);

        y = this.config.getDropFrames();
        if (y > 0)
          this.rate = (float)(this.shownValue - hp) / y;
      }

      y = this.config.getShowFrames();
      // For type 1 sprites, state turns to 1 once steps reaches getShowFrames().
      if ((this.config.getType() == 1) && (y >= 0)) {
        if (this.steps < y)
          this.steps = (short)(this.steps + 1);
        else {
          this.state = 1;
        }
      }

      if (this.rate == 0.0F) {
        this.shownValue = hp;
      } else if (this.phase < this.config.getDropDelay())
        this.phase = (short)(this.phase + 1);
      else {
        this.shownValue = (int)(this.shownValue - this.rate);
        // Stops at the real value so the shown value never falls below it.
        if ((this.rate > 0.0F) && (this.shownValue <= hp)) {
          this.shownValue = hp;
          this.rate = 0.0F;
        }
      }
    }

    if (this.state == 0) {
      if (hasImage) {
        x = this.attrs[7] - left;
        y = this.attrs[8] - top - this.config.getHeightAbove();

        this.config.drawNormal(g, this.player, x, y);

        this.config.drawDisabled(g, this.player, x, y, this.shownValue, maxHp);

        this.config.drawHover(g, this.player, x, y, hp, maxHp);
      } else {
        this.config.drawClip(g, this, left, top);
      }

    }

    // Saved so the next frame can spot a drop in props[0].
    this.lastValue = hp;
  }

  @Override
  public final void dispose()
  {
    super.dispose();

    if (this.player != null) {
      this.player.release();
      this.player = null;
    }

    this.config = null;
  }
}

package com.fennorix.engine.actor;

import com.fennorix.engine.core.world.GameContext;

/**
 * Actor that never stacks with another actor.
 */
public final class PassiveEntity extends Actor {
  public PassiveEntity(GameContext gc) {
    super(gc);
  }

  @Override
  public final boolean canStack(Actor actor) {
    return false;
  }

  @Override
  public final Object clone() {
    PassiveEntity obj = new PassiveEntity(getEngine());
    // onTarget copies only as many shorts as this array holds, so it is sized from the source
    // first.
    obj.shorts = new short[this.shorts.length];
    obj.setScene(getScene());
    obj.onTarget(this);

    return obj;
  }

  @Override
  public final void onTarget(Actor guide) {
    try {
      System.arraycopy(guide.shorts, 0, this.shorts, 0, this.shorts.length);

      // extras is reallocated only when its length differs from the source's, then filled by
      // copying.
      if ((this.extras == null) || (this.extras.length != guide.extras.length)) {
        this.extras = null;
        this.extras = new int[guide.extras.length];
      }

      System.arraycopy(guide.extras, 0, this.extras, 0, this.extras.length);

      restore(this.shorts, this.extras);
      clearFlag(32);
      setFlag(8);
      finishLoad();

      // Copies start inactive and take their rank from the source's shorts[1]; any exception is
      // printed and swallowed.
      setActive(false);
      this.rank = guide.shorts[1];
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public final byte[][] getFrameMap() {
    return new byte[][] { STEP_TABLE, new byte[0], new byte[0] };
  }

  @Override
  public final void resetMotion() {
    if (!tryRespawn())
      super.resetMotion();
  }
}

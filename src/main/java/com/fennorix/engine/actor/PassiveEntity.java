package com.fennorix.engine.actor;

import com.fennorix.engine.addin.scene.GameContext;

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
    // onEntityPassed copies only as many attrs as this array holds, so it is sized from the source
    // first.
    obj.attrs = new short[this.attrs.length];
    obj.setRelations(getScene());
    obj.onEntityPassed(this);

    return obj;
  }

  @Override
  public final void onEntityPassed(Actor guide) {
    try {
      System.arraycopy(guide.attrs, 0, this.attrs, 0, this.attrs.length);

      // customData is reallocated only when its length differs from the source's, then filled by
      // copying.
      if ((this.customData == null) || (this.customData.length != guide.customData.length)) {
        this.customData = null;
        this.customData = new int[guide.customData.length];
      }

      System.arraycopy(guide.customData, 0, this.customData, 0, this.customData.length);

      init(this.attrs, this.customData);
      clearFlag(32);
      setFlag(8);
      finishLoad();

      // Copies start inactive and take their sourceId from the source's attrs[1]; any exception is
      // printed and swallowed.
      setActive(false);
      this.sourceId = guide.attrs[1];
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

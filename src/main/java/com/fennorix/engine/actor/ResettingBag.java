/*
 * A BaseBag that skips its per-frame motion reset whenever tryRespawn returns true.
 */
package com.fennorix.engine.actor;

import com.fennorix.engine.addin.scene.GameContext;

public final class ResettingBag extends BaseBag
{
  public ResettingBag(GameContext gc)
  {
    super(gc);
  }

  @Override
  public final void resetMotion() {
    if (!tryRespawn())
      super.resetMotion();
  }
}

package com.fennorix.engine.actor;

import com.fennorix.engine.core.world.GameContext;

/**
 * Builds an actor of the given type for a context.
 */
public abstract interface EntityFactory
{
  public abstract Actor create(GameContext context, int type);
}

/*
 * Builds an Actor for a given GameContext from an integer type code.
 */
package com.fennorix.engine.actor;

import com.fennorix.engine.addin.scene.GameContext;

public abstract interface EntityFactory
{
  public abstract Actor create(GameContext context, int type);
}

/*
 * Abstract actor base for bags: it never stacks with another actor, does nothing when an entity
 * passes, has no frame map, and its clone returns null.
 */
package com.fennorix.engine.actor;

import com.fennorix.engine.addin.scene.GameContext;

public abstract class BaseBag extends Actor {

	public BaseBag(GameContext gameContext) {
		super(gameContext);
	}
	
	@Override
	public final boolean canStack(Actor other) {
        return false;
    }
	
	@Override
	public final void onEntityPassed(Actor target) {
	}
	
	@Override
	public final byte[][] getFrameMap() {
		return null;
	}
	@Override
	public Object clone() {
		return null;
	}
	
}

/*
 * Concrete bag actor whose resetMotion calls tryRespawn; everything else comes from BaseBag.
 */
package com.fennorix.engine.actor;

import com.fennorix.engine.addin.scene.GameContext;

public final class SimpleBag extends BaseBag {
	
	public SimpleBag(GameContext gameContext) {
		super(gameContext);
	}
	
	@Override
	public final void resetMotion() {
		tryRespawn();
	}

}

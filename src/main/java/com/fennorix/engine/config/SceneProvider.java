package com.fennorix.engine.config;

import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.actor.EntityFactory;
import com.fennorix.engine.actor.ResettingBag;
import com.fennorix.engine.actor.Inventory;
import com.fennorix.engine.actor.PassiveEntity;
import com.fennorix.engine.actor.SimpleBag;
import com.fennorix.engine.actor.Troop;
import com.fennorix.engine.addin.scene.GameContext;

/**
 * The game's actor types, by the type number of the scene data: 0 the player (Inventory), 1 a
 * troop, 2 a passive entity, 3 a bag that respawns, 4 a bag that respawns or else resets.
 */
public final class SceneProvider implements EntityFactory {
	@Override
	public Actor create(GameContext context, int type) {
		switch (type) {
		// These numbers are the type numbers stored in the scene data.
		case 0:
			return new Inventory(context);
		case 1:
			return new Troop(context);
		case 2:
			return new PassiveEntity(context);
		case 3:
			return new SimpleBag(context);
		case 4:
			return new ResettingBag(context);
		default:
			// An unknown type throws, so no null actor reaches the scene.
			throw new IllegalArgumentException("actor type " + type);
		}
	}
}

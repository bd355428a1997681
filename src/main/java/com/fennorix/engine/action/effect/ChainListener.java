package com.fennorix.engine.action.effect;

import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.actor.HitCallback;

/**
 * Called on stat changes; pays the chosen record's cost once, then adds its values to the blamed
 * actor.
 */
final class ChainListener implements HitCallback {
    final ItemSelectCommand owner;

    ChainListener(ItemSelectCommand owner) {
	this.owner = owner;
    }

    @Override
    public final void onHit(Actor source,
	    Actor toBlame) {
	if (owner.target == null) {
	    return;
	}
	int paid = -1;
	if (owner.counter > 0) {
	    owner.counter--;

	    // pay the record's cost out of stat 2
	    int chaDelta = source.props[2]
		    - owner.target.getExtra();
	    // If stat 2 cannot cover the cost, nothing is paid and no values are added.
	    if (chaDelta >= 0) {
		source.setPropertyValue(2, chaDelta, false);
		paid = chaDelta;
	    }
	}

	// once paid, add the record's values to the other actor's stats
	if (paid != -1) {
	    int[] statDeltas = owner.target
		    .getValues();
	    // Values are added by index, so the record's value array lines up with the stat slots.
	    for (int i = 0; i < statDeltas.length; i++) {
		toBlame.setPropertyValue(i, toBlame.props[i]
			+ statDeltas[i], false);
	    }
	}
    }
}

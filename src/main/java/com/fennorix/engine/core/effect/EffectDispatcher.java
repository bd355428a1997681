package com.fennorix.engine.core.effect;

import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.addin.Loader;

import java.util.ArrayList;

/**
 * The effect add-in: picks actors of the scene for the effect commands and keeps them as entries
 * until they are handled.
 */
public final class EffectDispatcher extends Loader {
	private ArrayList entries = new ArrayList();

	/**
	 * Picks the actors of the actor's scene (only src when it is given) whose id lies from left to
	 * right, other than the actor: only its allies when allies is set, only visible ones (flag 16)
	 * when visible is set. Each pick becomes an active entry with the two values; when keep is not
	 * set, the entries of earlier queries are dropped first.
	 *
	 * @return the number of actors picked.
	 */
	public final int query(int left, int right, int leftValue, int rightValue, Actor actor, Actor src, boolean allies, boolean visible, boolean keep) {
		if (!keep)
			entries.clear();
		ArrayList actors = actor.getScene().getActors();
		int count = 0;
		for (int i = 0; i < actors.size(); i++) {
			Actor other = (Actor) actors.get(i);
			// Null slots of the scene list and the querying actor itself are never picked.
			if (other == null || other == actor || (src != null && other != src))
				continue;
			// The id range includes both ends. A left greater than right picks nothing.
			if (other.attrs[1] < left || other.attrs[1] > right)
				continue;
			if ((allies && !actor.isSameTeam(other)) || (visible && !other.checkFlag(16)))
				continue;
			// With keep set, an actor picked by two queries gets two entries.
			entries.add(new EffectEntry(other, leftValue, rightValue));
			count++;
		}
		return count;
	}

	public final ArrayList getEntries() {
		return entries;
	}

	/** Makes the actor's entries active again, or adds one for it. */
	public final void activate(Actor actor) {
		boolean found = false;
		// Every entry of the actor is made active, not just the first one.
		for (int i = 0; i < entries.size(); i++) {
			EffectEntry entry = (EffectEntry) entries.get(i);
			if (entry.getActor() == actor) {
				entry.setActive(true);
				found = true;
			}
		}
		// The added entry comes from no query, so both of its values are Integer.MIN_VALUE.
		if (!found)
			entries.add(new EffectEntry(actor, Integer.MIN_VALUE, Integer.MIN_VALUE));
	}

	@Override
	public final void load() {
		entries.clear();
		notifyLoaded(this);
	}

	@Override
	public final void init(Object source) {
	}

	@Override
	public final void release() {
		entries.clear();
		entries = null;
	}
}

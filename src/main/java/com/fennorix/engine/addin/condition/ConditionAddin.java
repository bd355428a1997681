package com.fennorix.engine.addin.condition;

import com.fennorix.engine.addin.Loader;
import com.fennorix.engine.core.script.CompletionListener;
import com.fennorix.engine.core.script.Condition;
import com.fennorix.engine.core.script.Context;

import java.util.ArrayList;

/**
 * The condition add-in: answers the trigger codes of scene events by asking the registered
 * conditions in order, and tells the completion listeners when an event has run to its end.
 */
public final class ConditionAddin extends Loader {
	/**
	 * Raw lists, filled only through register, so every element is a Condition or a
	 * CompletionListener.
	 */
	private ArrayList conditions = new ArrayList();
	private ArrayList listeners = new ArrayList();

	public final void register(Condition condition) {
		conditions.add(condition);
	}

	public final void register(CompletionListener listener) {
		listeners.add(listener);
	}

	/** True if one of the registered conditions holds for the code. */
	public final boolean test(int code, Context context) {
		for (int i = 0; i < conditions.size(); i++) {
			// The first condition that holds ends the search, and later ones are not asked; with
			// none registered the answer is false.
			if (((Condition) conditions.get(i)).test(code, context))
				return true;
		}
		return false;
	}

	public final void complete() {
		// Every listener is told, in the order it was registered.
		for (int i = 0; i < listeners.size(); i++)
			((CompletionListener) listeners.get(i)).onComplete();
	}

	@Override
	public final void load() {
		notifyLoaded(this);
	}

	@Override
	public final void init(Object source) {
	}

	@Override
	public final void release() {
		// After release, test gives false and complete tells no one until new registrations.
		conditions.clear();
		listeners.clear();
	}
}

package com.fennorix.engine.addin.script.bridge.ui;

import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.addin.script.ScriptAddin;

import java.util.ArrayList;

/**
 * Keeps controls in step with actor values. A value is named by its actor, stream type (the kind
 * of Actor.getAttribute: 0 attrs, 1 props, 2 customData, 5 stats) and handler id (the index).
 * When one changes, its updaters refresh their controls and the script function named by the
 * script hears (actor, streamType, handlerId).
 */
public final class JsNotifyUpdateUIHandler {
	/** Refreshes a control from the value that changed. */
	public interface Updater {
		public void update(Actor actor, byte streamType, int handlerId);
	}

	private static final class Binding {
		Actor actor;
		byte streamType;
		int handlerId;
		Updater updater;
	}

	private ScriptAddin script;
	private String function;
	private ArrayList bindings = new ArrayList();

	public JsNotifyUpdateUIHandler(ScriptAddin script, String function) {
		this.script = script;
		this.function = function;
	}

	/**
	 * Adding the same binding twice makes it update twice per change.
	 */
	public final void addHandler(Actor actor, byte streamType, int handlerId, Updater updater) {
		Binding binding = new Binding();
		binding.actor = actor;
		binding.streamType = streamType;
		binding.handlerId = handlerId;
		binding.updater = updater;
		bindings.add(binding);
		// Runs once now so the control shows the current value before any change.
		updater.update(actor, streamType, handlerId);
	}

	public final void notifyUpdate(Actor actor, byte streamType, int handlerId) {
		for (int i = 0; i < bindings.size(); i++) {
			Binding binding = (Binding) bindings.get(i);
			// Actors are matched by identity.
			if (binding.actor == actor && binding.streamType == streamType && binding.handlerId == handlerId)
				binding.updater.update(actor, streamType, handlerId);
		}
		// The script hears every change, whether or not a binding matched. Its errors are printed,
		// but an updater's exception leaves notifyUpdate before the script is called.
		try {
			script.call(function, new Object[] { actor, Byte.valueOf(streamType), Integer.valueOf(handlerId) });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Keeps the script and the function, so the handler can be used again.
	 */
	public final void clear() {
		bindings.clear();
	}

	public final void release() {
		clear();
		// After release, addHandler and notifyUpdate fail on the null list.
		bindings = null;
		script = null;
		function = null;
	}
}

package com.fennorix.ui.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps listeners by event key and calls them, in the order they were added, when an event is
 * dispatched on that key.
 */
public class EventSource {

	/**
	 * A listener of any kind: each kind turns the event data into its own callback.
	 */
	public static abstract class Handler {
		protected abstract void handle(Object sender, Object data);
	}

	/**
	 * The listeners of one source, by key. The same listener may be added more than once.
	 */
	public static final class Registry {
		/**
		 * Maps each key to an ArrayList of handlers, kept in the order they were added.
		 */
		private HashMap handlers = new HashMap();

		/**
		 * Adding the same handler twice means it is called twice on every dispatch.
		 */
		public final void add(Object key, Handler handler) {
			List list = (List) handlers.get(key);
			if (list == null) {
				list = new ArrayList();
				handlers.put(key, list);
			}
			list.add(handler);
		}

		/**
		 * List.remove takes out only the first equal entry, so a handler added twice needs two
		 * removes.
		 */
		public final void remove(Object key, Handler handler) {
			List list = (List) handlers.get(key);
			if (list != null) {
				list.remove(handler);
			}
		}

		/**
		 * Returns a copy, so a dispatch loop never sees its own list change. After dispose it
		 * returns null.
		 */
		final Handler[] get(Object key) {
			List list = handlers == null ? null : (List) handlers.get(key);
			return list == null ? null : (Handler[]) list.toArray(new Handler[list.size()]);
		}

		/**
		 * After this, add and remove throw NullPointerException because handlers is null. Only get
		 * tolerates it.
		 */
		public final void dispose() {
			handlers.clear();
			handlers = null;
		}
	}

	private Registry registry = new Registry();

	protected EventSource() {
	}

	public final Registry dispatcher() {
		return registry;
	}

	/**
	 * Calls every listener on the key with the sender and data; a listener added or removed
	 * during the call takes effect from the next dispatch.
	 *
	 * @return True if at least one listener was called.
	 */
	protected final boolean dispatch(Object key, Object sender, Object data) {
		// After this source's dispose the registry is null, so dispatch must not run after
		// dispose.
		Handler[] handlers = registry.get(key);
		if (handlers == null || handlers.length == 0) {
			return false;
		}
		// If a handler throws, the handlers after it are not called.
		for (int i = 0; i < handlers.length; i++) {
			handlers[i].handle(sender, data);
		}
		return true;
	}

	/**
	 * Only drops this source's reference. A Registry already taken from dispatcher() keeps its
	 * listeners until it is disposed itself.
	 */
	public void dispose() {
		registry = null;
	}
}

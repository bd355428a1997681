package com.fennorix.engine.core.script;

/**
 * Answers a numbered trigger condition of a scene event for the actor the event belongs to.
 */
public interface Condition {
	/**
	 * code picks which condition to test for the given actor.
	 */
	public boolean test(int code, Context context);
}

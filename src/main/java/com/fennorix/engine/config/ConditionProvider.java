package com.fennorix.engine.config;

import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.core.script.Condition;
import com.fennorix.engine.core.script.Context;
import com.fennorix.engine.game.GameEngine;
import com.fennorix.widget.MouseState;

/**
 * The game's own trigger codes for scene events, beside the built-in ones: 2 the actor's
 * animation has played to its end, 3 the pointer is pressed on the actor.
 */
public final class ConditionProvider implements Condition {
	@Override
	public boolean test(int code, Context context) {
		// The context is taken to be an actor; any other context throws ClassCastException.
		Actor actor = (Actor) context;
		switch (code) {
		case 2:
			return actor.isAnimationDone();
		case 3:
			MouseState mouse = GameEngine.getInstance().getTouchHandler();
			// True only while the touch handler reports mouse type 0 on the actor. False when
			// there is no touch handler.
			return mouse != null && mouse.getMouseType() == 0 && actor.isHovered(mouse);
		default:
			return false;
		}
	}
}

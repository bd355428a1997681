/*
 * Evaluates a numeric script condition code for an actor context, mostly by asking the actor's
 * scene about its relation to that actor.
 */
package com.fennorix.engine.core.script.condition;

import com.fennorix.engine.core.script.Condition;
import com.fennorix.engine.core.script.Context;
import com.fennorix.engine.addin.scene.Scene;
import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.input.KeyState;

/**
 * Condition evaluator.
 * 0: related to the scene; 1: key mask 65536 down and related; 4: always; 5: not related.
 */
public final class ConditionEvaluator implements Condition {

  @Override
  public final boolean test(int condition, Context context) {
    boolean result;
    // The cast and the scene lookup happen before the switch, even for code 4, which uses neither.
    Actor actor = (Actor)context;
    Scene scene = actor.getScene();
    switch (condition) {
      case 0:
        result = scene.checkRelation(actor);
        break;

      case 1:
        // The key test runs first, so checkRelation is skipped while the key is up.
        result = KeyState.isPressed(65536) && scene.checkRelation(actor);
        break;

      case 4:
        result = true;
        break;

      case 5:
        result = !scene.checkRelation(actor);
        break;

      // Codes 2 and 3, and any code not listed, give false.
      default:
        result = false;
    }
    return result;
  }

}

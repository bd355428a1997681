/*
 * On completion, calls GameEngine.enterBaseTask for the engine it was built with.
 */
package com.fennorix.engine.game;

import com.fennorix.engine.core.script.CompletionListener;

final class ResetListener implements CompletionListener {
   final GameEngine engine;

   ResetListener(GameEngine engine) {
      this.engine = engine;
   }

   @Override
   public final void onComplete() {
      GameEngine.enterBaseTask(this.engine);
   }
}

/*
 * When run, calls the load handler's onLoaded with 0 and the active scene, if a handler is set.
 */
package com.fennorix.engine.game;

import com.fennorix.engine.addin.scene.Scene;

final class ShowRunner implements Runnable {
   final GameEngine engine;

   ShowRunner(GameEngine engine) {
      this.engine = engine;
   }

   @Override
   public final void run() {
      if(this.engine.gameLoadHandler != null) {
         this.engine.gameLoadHandler.onLoaded(0, Scene.getActive());
      }

   }
}

/*
 * Loads archive data for a scene with the argument "rec". On success it reports progress 1, loads
 * the game from the archive's scene id, and posts the engine's init task if that load returns
 * true. On failure it reports failure. Each handler call is skipped when no handler is set.
 */
package com.fennorix.engine.game;

import com.fennorix.engine.core.scene.ArchiveManager;
import com.fennorix.engine.addin.scene.Scene;

final class RecognizeRunner implements Runnable {
   private final int sceneId;
   final GameEngine engine;

   RecognizeRunner(GameEngine engine, int sceneId) {
      this.engine = engine;
      this.sceneId = sceneId;
   }

   @Override
   public final void run() {
      ArchiveManager store = this.engine.getSceneAddin().getArchiveManager();
      if(this.engine.getSceneAddin().getArchiveManager().load(this.sceneId, "rec")) {
         if(this.engine.gameLoadHandler != null) {
            this.engine.gameLoadHandler.onProgress(1);
         }
         if (GameEngine.loadGame(this.engine, store.getSceneId(), Scene.getDefaults(), false, this.engine.gameLoadHandler, 2.0F))
            GameEngine.postTask(this.engine, this.engine.initTask);
      } else if(this.engine.gameLoadHandler != null) {
         this.engine.gameLoadHandler.onFailed();
      }

   }
}

package com.fennorix.engine.game;

import com.fennorix.engine.core.scene.RecordStore;
import com.fennorix.engine.addin.scene.RelationChecker;

final class RecognizeRunner implements Runnable {
   private final int sceneId;
   final GameEngine engine;

   RecognizeRunner(GameEngine engine, int sceneId) {
      this.engine = engine;
      this.sceneId = sceneId;
   }

   @Override
   public final void run() {
      RecordStore store = this.engine.saveManager.getRecordStore();
      // The record store is loaded with this scene id under the "rec" key.
      if(this.engine.saveManager.getRecordStore().load(this.sceneId, "rec")) {
         // loadListener is used here without a null check, but it is checked on the failure path.
         this.engine.loadListener.onProgress(1);
         GameEngine.access$100(this.engine, store.getData(), RelationChecker.getDefaults(), false, this.engine.loadListener, 2.0F);
         GameEngine.access$200(this.engine, this.engine.pendingState);
      } else if(this.engine.loadListener != null) {
         this.engine.loadListener.onFailed();
      }

   }
}

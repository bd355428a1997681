/*
 * Action listener that, on each action, starts a new thread, which enters the stored scene at the
 * stored position and mode. The scene change therefore runs off the thread that delivered the
 * action.
 */
package com.fennorix.engine.game;

import com.fennorix.widget.event.ActionEvent;
import com.fennorix.widget.event.ActionListener;

final class ShotThreadListener extends ActionListener {
   private final short x;
   private final short y;
   private final byte mode;
   private final int sceneId;
   final GameEngine engine;

   ShotThreadListener(GameEngine engine, int sceneId, short x, short y, byte mode) {
      this.engine = engine;
      this.sceneId = sceneId;
      this.x = x;
      this.y = y;
      this.mode = mode;
   }

   @Override
   public final void onAction(Object sender, ActionEvent event) {
      (new Thread(new ShotThreadRunner(this, this.sceneId, this.x, this.y, this.mode))).start();
   }
}

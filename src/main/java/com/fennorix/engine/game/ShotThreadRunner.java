/*
 * Runnable started by ShotThreadListener. It enters the stored scene at the stored position and
 * mode, reaching the engine through the listener's field.
 */
package com.fennorix.engine.game;

final class ShotThreadRunner implements Runnable {
   final ShotThreadListener listener;
   private final int sceneId;
   private final short x;
   private final short y;
   private final byte mode;

   ShotThreadRunner(ShotThreadListener listener, int sceneId, short x, short y, byte mode) {
      this.listener = listener;
      this.sceneId = sceneId;
      this.x = x;
      this.y = y;
      this.mode = mode;
   }

   @Override
   public final void run() {
      this.listener.engine.enterScene(this.sceneId, this.x, this.y, this.mode);
   }
}

/*
 * When run, enters the stored scene on the engine at the stored position and mode; it only holds
 * these arguments until then.
 */
package com.fennorix.engine.game;

final class ShotRunner implements Runnable {
   private final short x;
   private final short y;
   private final byte mode;
   private final int sceneId;
   final GameEngine engine;

   ShotRunner(GameEngine engine, int sceneId, short x, short y, byte mode) {
      this.engine = engine;
      this.sceneId = sceneId;
      this.x = x;
      this.y = y;
      this.mode = mode;
   }

   @Override
   public final void run() {
      this.engine.enterScene(this.sceneId, this.x, this.y, this.mode);
   }
}

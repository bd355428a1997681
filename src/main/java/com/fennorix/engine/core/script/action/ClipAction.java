/*
 * Script action that sets or clears the clip region of the acting actor's scene, using a rectangle
 * read from the script data.
 */
package com.fennorix.engine.core.script.action;

import com.fennorix.geometry.Rect2;
import com.fennorix.engine.core.script.Action;
import com.fennorix.engine.core.script.Context;
import com.fennorix.engine.actor.Actor;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Execute action corresponding to clipping
 */
public class ClipAction extends Action {

  private boolean clipEnabled;
  private Rect2 clipRegion;

  /**
   * The context must be an Actor. When clipping is disabled, null is passed, which is why no
   * rectangle is kept in that case.
   */
  @Override
  public final byte execute(Context context) {
    ((Actor) context).getScene().setClip(clipEnabled ? clipRegion : null);
    return 0;
  }

  @Override
  public final void load(DataInputStream is) throws IOException {
    clipEnabled = is.readBoolean();
    // The four shorts follow only when the flag is true; otherwise nothing more is read, so the
    // stream stays aligned for whatever comes next.
    if (clipEnabled) {
      clipRegion = new Rect2();
      clipRegion.x = is.readShort();
      clipRegion.y = is.readShort();
      clipRegion.width = is.readShort();
      clipRegion.height = is.readShort();
    }
  }

  @Override
  public final void reset() {
    super.reset();
    // clipEnabled is kept, but with the rectangle gone execute passes null either way until load
    // runs again.
    clipRegion = null;
  }

}

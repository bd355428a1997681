/*
 * Script action that widens the bounds of the scene viewport by four margins read from the script:
 * dx and dy push the left and top edges out, and dw and dh push the right and bottom edges out.
 */
package com.fennorix.engine.core.script.action;

import com.fennorix.geometry.Rect2;
import com.fennorix.engine.core.script.Action;
import com.fennorix.engine.core.script.Context;
import com.fennorix.engine.actor.Actor;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Expands the bounds of the scene's view by the loaded margins
 */
public class MoveAction extends Action {

  private short dx, dy, dw, dh;

  @Override
  public final byte execute(Context context) {
    Rect2 rect = ((Actor) context).getScene().getViewport().getBounds();
    rect.x -= dx;
    rect.y -= dy;
    // Width grows by both margins because x already moved left by dx. For example, x=10,
    // width=100, dx=5 and dw=3 give x=5 and width=108, so the right edge moves from 110 to 113.
    rect.width += dx + dw;
    rect.height += dy + dh;
    return 0;
  }

  @Override
  public final void load(DataInputStream is) throws IOException {
    dx = is.readShort();
    dy = is.readShort();
    dw = is.readShort();
    dh = is.readShort();
  }

}

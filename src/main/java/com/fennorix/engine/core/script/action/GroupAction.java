/*
 * Script action that reads a list of actor move commands and, when executed, hands them to the
 * MoveTask held as engine state 2 and then switches the engine to that state.
 */
package com.fennorix.engine.core.script.action;

import com.fennorix.engine.core.script.Action;
import com.fennorix.engine.core.script.Context;
import com.fennorix.engine.core.script.command.ActorMoveCommand;
import com.fennorix.engine.game.GameEngine;
import com.fennorix.engine.game.MoveTask;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Passes the loaded items to module 2 and shows that module
 */
public class GroupAction extends Action {

  private ActorMoveCommand[] items;

  @Override
  public final byte execute(Context context) {
    MoveTask moveTask = (MoveTask) GameEngine
        .getInstance().getState(2);
    // The commands are handed over before the state switch, so state 2 already holds them when it
    // becomes active.
    moveTask.startMoves(items);
    GameEngine.getInstance().switchState(2);
    return 1;
  }

  @Override
  public final void load(DataInputStream is) throws IOException {
    // The count is a signed short, so a stored value above 32767 reads as negative and the array
    // creation throws NegativeArraySizeException.
    short length = is.readShort();
    items = new ActorMoveCommand[length];
    for (int count = 0; count < length; count++) {
      // Each command gets this action as its owner and reads its own data from the same stream, in
      // sequence.
      items[count] = new ActorMoveCommand(this);
      items[count].load(is);
    }
  }

  @Override
  public final void reset(){
    super.reset();
    // items must have been loaded before reset, since items.length is read here.
    for(int count = 0; count < items.length; count++){
      items[count] = null;
    }
    items = null;
  }

}

package com.fennorix.engine.core.script.command;

import com.fennorix.engine.core.script.Action;
import com.fennorix.engine.core.script.Context;
import com.fennorix.engine.game.GameEngine;
import com.fennorix.engine.game.ShopDialog;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An event step that opens a shop (state 11) and waits until its dialog is closed.
 */
public final class ShopCommand extends Action {
	private short shopId;
	private short dialogId;

	@Override
	public final byte execute(Context context) {
		// The shop gets this command before state 11 is entered, so it opens with this shop id.
		// Returning 1 makes the event wait.
		GameEngine engine = GameEngine.getInstance();
		((ShopDialog) engine.getState(11)).open(this);
		engine.switchState(11);
		return 1;
	}

	/** Reads, in order: short shop id (into the requirement list), short dialog id. */
	@Override
	public final void load(DataInputStream in) throws IOException {
		// Each step takes 4 bytes, two shorts.
		shopId = in.readShort();
		dialogId = in.readShort();
	}

	public final short getShopId() {
		return shopId;
	}

	public final short getDialogId() {
		return dialogId;
	}
}

package com.fennorix.engine.core.script.command;

import com.fennorix.engine.core.script.Action;
import com.fennorix.engine.core.script.Context;
import com.fennorix.engine.game.GameEngine;
import com.fennorix.engine.game.TextPager;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An event step that shows a message in the text pager (state 9) and waits until it is closed.
 */
public final class MessageCommand extends Action {
	private int textId;
	private byte layout;
	private int nameColor;
	private byte nameSize;
	private short actorId;
	private short portraitFrame;
	private short speakerId;
	private boolean paused;
	private short dialogId;

	@Override
	public final byte execute(Context context) {
		// The pager gets this command before state 9 is entered, so it has the message when it
		// starts. Returning 1 holds the event until the engine is advanced.
		GameEngine engine = GameEngine.getInstance();
		((TextPager) engine.getState(9)).show(this);
		engine.switchState(9);
		return 1;
	}

	/**
	 * Reads, in order: int text id, byte layout, int name colour, byte name size, short actor id,
	 * portrait frame, speaker id, boolean paused, short dialog id.
	 */
	@Override
	public final void load(DataInputStream in) throws IOException {
		// Each step takes 19 bytes: 4 + 1 + 4 + 1 + 2 + 2 + 2 + 1 + 2. The order must match the
		// data.
		textId = in.readInt();
		layout = in.readByte();
		nameColor = in.readInt();
		nameSize = in.readByte();
		actorId = in.readShort();
		portraitFrame = in.readShort();
		speakerId = in.readShort();
		paused = in.readBoolean();
		dialogId = in.readShort();
	}

	public final String getText() {
		// The id is looked up through the engine on each call, not at load.
		return GameEngine.getInstance().getText(textId);
	}

	/** 0 the speaker's name on the first row, 1 the text only. */
	public final byte getLayout() {
		return layout;
	}

	public final int getNameColor() {
		return nameColor;
	}

	public final byte getNameSize() {
		return nameSize;
	}

	/** the actor whose portrait is shown, -1 for none. */
	public final short getActorId() {
		return actorId;
	}

	public final short getPortraitFrame() {
		return portraitFrame;
	}

	/** the actor description naming the speaker, -1 for none. */
	public final short getSpeakerId() {
		return speakerId;
	}

	/** True if the scene stops while the message shows. */
	public final boolean isPaused() {
		return paused;
	}

	public final short getDialogId() {
		return dialogId;
	}
}

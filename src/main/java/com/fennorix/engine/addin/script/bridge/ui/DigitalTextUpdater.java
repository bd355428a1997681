package com.fennorix.engine.addin.script.bridge.ui;

import com.fennorix.engine.actor.Actor;
import com.fennorix.widget.Control;

/**
 * Shows the value on the control in digit images of a digit set of the game data.
 */
public final class DigitalTextUpdater implements JsNotifyUpdateUIHandler.Updater {
	private final Control control;
	private final short digitalCell;

	public DigitalTextUpdater(Control control, short digitalCell) {
		this.control = control;
		this.digitalCell = digitalCell;
	}

	@Override
	public void update(Actor actor, byte streamType, int handlerId) {
		// The value is read from the actor at each update and drawn with the digit set given at
		// construction.
		control.setDigitalText(actor.getAttribute(streamType, handlerId), digitalCell);
	}
}

/*
 * Writes the watched actor value into the control as decimal text, both when registered and on
 * each matching notifyUpdate.
 */
package com.fennorix.engine.addin.script.bridge.ui;

import com.fennorix.engine.actor.Actor;
import com.fennorix.widget.Control;

/**
 * Shows the value as the control's text.
 */
public final class TextUpdater implements JsNotifyUpdateUIHandler.Updater {
	private final Control control;

	public TextUpdater(Control control) {
		this.control = control;
	}

	@Override
	public void update(Actor actor, byte streamType, int handlerId) {
		// An attribute of -5, for example, shows as "-5".
		control.setText(String.valueOf(actor.getAttribute(streamType, handlerId)));
	}
}

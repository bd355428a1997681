package com.fennorix.widget.event;

import com.fennorix.ui.core.EventSource;

/**
 * Hears an action of a control, such as a dialog being shown.
 */
public abstract class ActionListener extends EventSource.Handler {
	public abstract void onAction(Object sender, ActionEvent event);

	@Override
	protected final void handle(Object sender, Object data) {
		// If the data is not an ActionEvent, the cast throws before onAction runs.
		onAction(sender, (ActionEvent) data);
	}
}

package com.fennorix.widget;

import com.fennorix.ui.core.EventSource;

/**
 * Paints on a control when it is painted.
 */
public abstract class PaintListener extends EventSource.Handler {
	public PaintListener() {
	}

	public abstract void onPaint(Object sender, PaintContext args);

	@Override
	protected final void handle(Object sender, Object data) {
		// If the data is not a PaintContext, the cast throws before onPaint runs.
		onPaint(sender, (PaintContext) data);
	}
}

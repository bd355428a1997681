/*
 * Paint listener every control installs by default; it forwards each paint event to the sender's
 * onPaint.
 */
package com.fennorix.widget;

final class ControlPainter extends PaintListener {

	final Control owner;

	ControlPainter(Control control) {
		super();
		this.owner = control;
	}

	@Override
	public final void onPaint(Object o, PaintContext args) {
		((Control) o).onPaint(args);
	}

}

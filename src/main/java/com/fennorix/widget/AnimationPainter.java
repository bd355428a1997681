package com.fennorix.widget;

import com.fennorix.engine.addin.animation.Cell;
import com.fennorix.engine.addin.animation.Frame;

/**
 * Plays one frame once over a control, centred on it: control.frameIndex is the cell shown, one
 * cell per its duration in paints. At the end it unhooks itself and fires the control's loop
 * event, which the frame listener hears.
 */
final class AnimationPainter extends PaintListener {
	private final Control owner;
	private final Frame frame;
	private final Listener listener;
	private int ticks;

	AnimationPainter(Control owner, Frame frame, Listener listener) {
		super();
		this.owner = owner;
		this.frame = frame;
		this.listener = listener;
	}

	@Override
	public final void onPaint(Object sender, PaintContext args) {
		Cell[] cells = this.frame.getCells();
		// frameIndex lives on the control, so it can already be past the last cell. In that case
		// nothing is drawn.
		if (this.owner.frameIndex < cells.length) {
			Cell cell = cells[this.owner.frameIndex];
			// Halving puts the cell at the centre. For example, a 120 by 80 control draws at 60,
			// 40.
			cell.draw(args.getGraphics(), this.owner.getWidth() >> 1, this.owner.getHeight() >> 1, false);
			// A cell of duration 3 is drawn on three paints before the index moves on. A duration
			// of 0 or 1 moves on after every paint.
			if (++this.ticks >= cell.getDuration()) {
				this.ticks = 0;
				this.owner.frameIndex++;
			}
		}
		// This check runs after the draw, so the painter ends on the same paint in which the last
		// cell's time runs out.
		if (this.owner.frameIndex >= cells.length) {
			this.owner.removePaintListener(this);
			Control.clearAnimation(this.owner);
			this.owner.notifyChanged(Event.EMPTY);
			if (this.listener != null) {
				// The listener is removed only after notifyChanged, so it is still registered
				// during that call.
				this.owner.removeLoopListener(this.listener);
			}
		}
	}
}

package com.fennorix.widget;

import com.fennorix.engine.addin.animation.AnimationPlayer;

/**
 * Paints one UI painter definition on its control at an offset, with the control's player for it.
 */
final class UIPainterListener extends PaintListener {
	private final Control owner;
	private final UIPainterDef def;
	private final AnimationPlayer state;
	private final int offsetX;
	private final int offsetY;

	UIPainterListener(Control owner, UIPainterDef def, AnimationPlayer state, int offsetX, int offsetY) {
		super();
		this.owner = owner;
		this.def = def;
		this.state = state;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	@Override
	public final void onPaint(Object sender, PaintContext args) {
		// The same player is passed on every paint, so the animation state carries over from one
		// paint to the next.
		this.def.render(args.getGraphics(), this.state, this.offsetX, this.offsetY);
	}
}

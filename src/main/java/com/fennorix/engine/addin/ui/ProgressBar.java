package com.fennorix.engine.addin.ui;

import com.fennorix.platform.b.Graphics;
import com.fennorix.widget.Control;
import com.fennorix.widget.PaintContext;

/**
 * A control that fills value / maximum of its width with its fill colour, over its border.
 */
public class ProgressBar extends Control {
	private int value;
	private int maximum = 100;
	private int fillColor = 0xFF00C000;

	public ProgressBar() {
		super();
	}

	/** Shows value out of maximum; a maximum of 0 or less shows nothing filled. */
	public final void setValue(int value, int maximum) {
		this.value = value;
		this.maximum = maximum;
		refresh();
	}

	public final void setFillColor(int argb) {
		this.fillColor = argb;
		refresh();
	}

	@Override
	protected void onPaint(PaintContext args) {
		super.onPaint(args);
		Graphics graphics = args.getGraphics();
		// The value is clamped to 0..maximum before scaling. For example, width 120 and value 30
		// of 100 fills 36 pixels. A value over maximum fills the whole width.
		int filled = maximum <= 0 ? 0 : getWidth() * Math.max(0, Math.min(value, maximum)) / maximum;
		graphics.setColor(fillColor);
		graphics.fillRect(0, 0, filled, getHeight());
	}
}

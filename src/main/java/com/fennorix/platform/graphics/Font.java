package com.fennorix.platform.graphics;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

/**
 * The one font the engine draws and measures text with: libGDX's bundled bitmap font, scaled to
 * the size last set.
 */
public final class Font {
	/** the pixel height of the bundled font at scale 1. */
	private static final int BASE_SIZE = 15;
	private static Font instance;
	private BitmapFont bitmapFont;
	private final GlyphLayout layout = new GlyphLayout();
	private int size = 12;

	private Font() {
	}

	public static Font getInstance() {
		if (instance == null)
			instance = new Font();
		return instance;
	}

	/** Created on first use, which must be on the GL thread. */
	public BitmapFont getBitmapFont() {
		if (bitmapFont == null) {
			bitmapFont = new BitmapFont();
			// The scale is size over 15, so the default size 12 gives 0.8.
			bitmapFont.getData().setScale(size / (float) BASE_SIZE);
		}
		return bitmapFont;
	}

	public void setSize(int size) {
		// An unchanged size does nothing. Before the font exists, only the size is kept.
		if (this.size != size) {
			this.size = size;
			if (bitmapFont != null)
				bitmapFont.getData().setScale(size / (float) BASE_SIZE);
		}
	}

	public int stringWidth(CharSequence text) {
		layout.setText(getBitmapFont(), text);
		// Widths round up, so a 10.2-pixel text measures 11.
		return (int) Math.ceil(layout.width);
	}

	public int getHeight() {
		return (int) Math.ceil(getBitmapFont().getLineHeight());
	}
}

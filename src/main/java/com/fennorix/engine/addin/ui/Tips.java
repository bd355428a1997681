package com.fennorix.engine.addin.ui;

import com.fennorix.platform.b.Graphics;

import java.util.ArrayList;

/**
 * Short texts floating over the screen: each moves by its speed every frame and goes after its
 * duration in frames.
 */
public final class Tips {
	private static Tips instance;
	private final ArrayList tips = new ArrayList();

	private static final class Tip {
		String text;
		int color, x, y, velX, velY, frames;
	}

	private Tips() {
	}

	public static Tips getInstance() {
		if (instance == null)
			instance = new Tips();
		return instance;
	}

	public final void show(String text, int color, int x, int y, int velX, int velY, int duration) {
		Tip tip = new Tip();
		tip.text = text;
		tip.color = color;
		tip.x = x;
		tip.y = y;
		tip.velX = velX;
		tip.velY = velY;
		tip.frames = duration;
		tips.add(tip);
	}

	/** Draws and moves the tips, centred on their points; called once a frame. */
	final void update(Graphics graphics) {
		// Walks backwards so that removing the current tip does not skip the next one.
		for (int i = tips.size() - 1; i >= 0; i--) {
			Tip tip = (Tip) tips.get(i);
			graphics.setColor(tip.color);
			graphics.drawText(tip.text, tip.x, tip.y, 3);
			tip.x += tip.velX;
			tip.y += tip.velY;
			// A tip is drawn before its count is checked, so a duration of 0 or less still shows
			// for one frame.
			if (--tip.frames <= 0)
				tips.remove(i);
		}
	}
}

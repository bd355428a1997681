package com.fennorix.widget;

import com.fennorix.engine.addin.animation.Animation;
import com.fennorix.engine.addin.animation.AnimationPlayer;
import com.fennorix.platform.b.Graphics;

/**
 * Something drawn on a control from an animation set, such as an item icon. Each control keeps
 * one player per definition.
 */
public interface UIPainterDef {
	public Animation getAnimation();

	/**
	 * x and y are the offsets UIPainterListener was built with, passed on unchanged.
	 */
	public void render(Graphics graphics, AnimationPlayer player, int x, int y);
}

/*
 * Is handed to the draw methods of scene controllers and tasks; its calls set colour, offset and
 * clip state, then draw shapes, textures and text with it.
 */
package com.fennorix.platform.b;

/**
 * The drawing surface the engine paints on. Coordinates are translated by the offset; the clip
 * keeps one saved level.
 */
public interface Graphics {
	public void setColor(int argb);

	public void setAlpha(int alpha);

	public void setSpriteColor(int argb);

	public void translate(int deltaX, int deltaY);

	public int getOffsetX();

	public int getOffsetY();

	public void setClipRect(int left, int top, int width, int height);

	/**
	 * Takes right and bottom edges, unlike setClipRect, which takes a width and a height.
	 */
	public void setSavedClip(int left, int top, int right, int bottom);

	public void restoreClip();

	public int getClipLeft();

	public int getClipTop();

	public int getClipWidth();

	public int getClipHeight();

	public int getSavedLeft();

	public int getSavedTop();

	public int getSavedWidth();

	public int getSavedHeight();

	public void beginBatch();

	public void endBatch();

	public void fillArc(int x, int y, int diameter, int degreeStart, int arcAngle, boolean fill);

	public void drawTexture(Bitmap image, int x, int y, int left, int top, int w, int h, int transform, float scaleW, float scaleH);

	public void drawText(String string, int x, int y, int alignment);

	/**
	 * Unlike drawText, it takes a bounds width and height in place of an alignment.
	 */
	public void drawTextLimited(String string, int x, int y, int boundsWidth, int boundsHeight);

	public void drawTextOutlined(String string, int x, int y, int alignment, int outlineColor, int color);

	public void drawRect(int x, int y, int w, int h);

	public void fillRect(int x, int y, int w, int h);
}

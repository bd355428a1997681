/*
 * Draws images, text, rectangles and arcs in top-left, y-down logical coordinates, flipping y
 * against screenHeight for libGDX. Each draw adds the current translation, then isOutsideClip
 * either rejects the item or trims it to the clip and leaves the trimmed position and source area
 * in fields that the caller reads straight after. Sprites and text share one SpriteBatch and
 * shapes use a ShapeRenderer. The two batching flags make a shape call end the open batch and a
 * sprite call restart it. Text that is only partly inside the clip is drawn under a GL scissor
 * box.
 */
package com.fennorix.platform.b;

import android.graphics.Rect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;
import com.fennorix.platform.graphics.Font;

/**
 *  Graphics implementation that draws with a libGDX sprite batch and shape renderer.
 */
public final class CanvasPainter implements Graphics {

	/**
	 * Maps the transform argument of drawTexture to the internal transform code used for clipping and drawing.
	 */
	private static final int[] transformCodes = {0, 6, 3, 5, 2, 1, 7, 4};
	/**
	 * Output of the last isOutsideClip call: the trimmed screen position, source offset and source
	 * size. They are only valid until the next call, so each draw reads them at once.
	 */
	private int originX, originY, srcX, srcY, width, height;
	private static float[][] circlePoints = new float[361][2];
	/**
	 * Factor from logical to real pixels; only applyScissor uses it, because GL scissor boxes are
	 * in real pixels.
	 */
	private static double scaleX = 1, scaleY = 1;

	public static  int screenWidth = Gdx.graphics.getWidth();

	/**
	 * Logical height used to flip y: libGDX counts y from the bottom, this class from the top.
	 */
	public static  int screenHeight = Gdx.graphics.getHeight();

	public static  void setScale (double x, double y) {
		scaleX = x;
		scaleY = y;
	}

	/**
	 * Returns true when the item lies wholly outside the clip; otherwise it trims the item and
	 * writes the result to the fields above. Scale factors below one shrink the extents used in
	 * the tests, and factors above one are ignored there. Example for transform 0: destX 5,
	 * clipLeft 10 and itemW 20 give xLeft 5, so srcX grows by 5, width drops to 15 and originX
	 * becomes 10.
	 */
	private boolean isOutsideClip(int destX, int destY, int left, int top, int itemW, int itemH, Rect clip, int transform, float scaleW, float scaleH) {
		originX = destX;
		originY = destY;
		srcX = left;
		srcY = top;
		width = itemW;
		height = itemH;
		int scaledW = itemW;
		int scaledH = itemH;
		if (scaleW < 1) {
			scaledW *= scaleW;
		}
		if (scaleH < 1) {
			scaledH *= scaleH;
		}
		// A positive xLeft or yTop is how far the item starts before the near clip edge; a
		// positive xRight or yBottom is how far it ends past the far edge. The H and W variants
		// serve the rotated codes, whose screen width is the item height.
		int clipLeft = clip.left, clipTop = clip.top, clipRight = clip.right, clipBottom = clip.bottom;
		int xLeft = clipLeft - destX;
		int xRight = (destX + itemW) - clipRight;
		int xRightH = (destX + itemH) - clipRight;
		int yTop = clipTop - destY;
		int yBottom = (destY + itemH) - clipBottom;
		int yBottomW = (destY + itemW) - clipBottom;
		// Transforms 4 to 7 turn the item by 90 or 270 degrees, so width and height swap
		boolean flip = transform == 5 || transform == 6
		               || transform == 7 || transform == 4;
		// Right and bottom clip edges are exclusive: an item whose destX equals clipRight is
		// already outside.
		if (destX >= clipRight
		    || ((flip ? scaledH : scaledW) + destX) <= clipLeft
		    || destY >= clipBottom
		    || ((flip ? scaledW : scaledH) + destY) <= clipTop) {
			return true;
		}
		else {
			switch (transform) {
				// No mirroring: each cut removes the matching part of the source, and cuts at the
				// near edges also move the origin.
				case 0 :
					if (destX < clipLeft) {
						srcX += xLeft;
						width -= xLeft;
						originX += xLeft;
					}
					if (destX + scaledW > clipRight) {
						width -= xRight;
					}
					if (destY < clipTop) {
						srcY += yTop;
						height -= yTop;
						originY += yTop;
					}
					if (destY + scaledH > clipBottom) {
						height -= yBottom;
					}
					break;
				// Vertical mirror: rows cut at the top of the screen come from the end of the
				// source, so srcY only moves for a cut at the bottom.
				case 1 :
					if (destX < clipLeft) {
						srcX += xLeft;
						width -= xLeft;
						originX += xLeft;
					}
					if (destX + scaledW > clipRight) {
						width -= xRight;
					}
					if (destY < clipTop) {
						height -= yTop;
						originY += yTop;
					}
					if (destY + scaledH > clipBottom) {
						srcY += yBottom;
						height -= yBottom;
					}
					break;
				case 2 :
					if (destX < clipLeft) {
						width -= xLeft;
						originX += xLeft;
					}
					if (destX + scaledW > clipRight) {
						srcX += xRight;
						width -= xRight;
					}
					if (destY < clipTop) {
						srcY += yTop;
						height -= yTop;
						originY += yTop;
					}
					if (destY + scaledH > clipBottom) {
						height -= yBottom;
					}
					break;
				case 3 :
					if (destX < clipLeft) {
						width -= xLeft;
						originX += xLeft;
					}
					if (destX + scaledW > clipRight) {
						srcX += xRight;
						width -= xRight;
					}
					if (destY < clipTop) {
						height -= yTop;
						originY += yTop;
					}
					if (destY + scaledH > clipBottom) {
						srcY += yBottom;
						height -= yBottom;
					}
					break;
				// For codes 4 to 7 a horizontal cut trims source rows and a vertical cut trims
				// source columns; which end moves srcX or srcY depends on the code's mirroring.
				case 4 :
					if (destX < clipLeft) {
						srcY += xLeft;
						height -= xLeft;
						originX += xLeft;
					}
					if (destX + scaledH > clipRight) {
						height -= xRightH;
					}
					if (destY < clipTop) {
						srcX += yTop;
						width -= yTop;
						originY += yTop;
					}
					if (destY + scaledW > clipBottom) {
						width -= yBottomW;
					}
					break;
				case 5 :
					if (destX < clipLeft) {
						height -= xLeft;
						originX += xLeft;
					}
					if (destX + scaledH > clipRight) {
						srcY += xRightH;
						height -= xRightH;
					}
					if (destY < clipTop) {
						srcX += yTop;
						width -= yTop;
						originY += yTop;
					}
					if (destY + scaledW > clipBottom) {
						width -= yBottomW;
					}
					break;
				case 6 :
					if (destX < clipLeft) {
						srcY += xLeft;
						height -= xLeft;
						originX += xLeft;
					}
					if (destX + scaledH > clipRight) {
						height -= xRightH;
					}
					if (destY < clipTop) {
						width -= yTop;
						originY += yTop;
					}
					if (destY + scaledW > clipBottom) {
						srcX += yBottomW;
						width -= yBottomW;
					}
					break;
				case 7 :
					if (destX < clipLeft) {
						height -= xLeft;
						originX += xLeft;
					}
					if (destX + scaledH > clipRight) {
						srcY += xRightH;
						height -= xRightH;
					}
					if (destY < clipTop) {
						width -= yTop;
						originY += yTop;
					}
					if (destY + scaledW > clipBottom) {
						srcX += yBottomW;
						width -= yBottomW;
					}
					break;
				default :
					break;
			}
			return false;
		}
	}

	private Font font;

	/**
	 * Alignment bits: 2 centres vertically and 0x20 puts y at the bottom; 1 centres horizontally
	 * and 8 puts x at the right. With none set, (x, y) is the top-left. Example: width 40 with bit
	 * 1 moves x left by 20. Nothing is drawn at zero alpha or before loadFont.
	 */
	private void drawTextAligned(String string, int x, int y, int stringWidth, int stringHeight, int align) {
		if (((color >> 24) & 255) != 0 && font != null && gdxFont != null) {
			x += offsetX;
			y += offsetY;
			if ((align & 2) != 0) {
				y -= (stringHeight >> 1);
			}
			else if ((align & 0x20) != 0) {
				y -= stringHeight;
			}
			if ((align & 1) != 0) {
				x -= (stringWidth >> 1);
			}
			else if ((align & 8) != 0) {
				x -= stringWidth;
			}
			if (!isOutsideClip(x, y, 0, 0, stringWidth, stringHeight, clipRect, 0, 1, 1)) {
				if (shapeBatching || !spriteBatching) {
					beginBatch();
				}
				// Any change isOutsideClip made to the position or size means the text is partly
				// clipped, so it is drawn under a scissor box that is turned off right after this
				// text is flushed.
				boolean clip = (x != originX) || (y != originY) || (width != stringWidth) || (height != stringHeight);
				if (clip) {
					beginScissor();
				}
				gdxFont.draw(spriteBatch, string, x, screenHeight - y);
				if (clip) {
					spriteBatch.flush();
					Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
				}
				shapeBatching = false;
			}
		}
	}

	/**
	 * Converts the clip to a GL scissor box with y counted from the bottom and one extra logical
	 * pixel each way. Example: clip 10,20 to 110,70 with screenHeight 480 and scale 2 gives x 20,
	 * y 820, width 202 and height 102.
	 */
	private void applyScissor() {
		// Clip rectangle in scaled screen pixels, with y counted from the bottom
		int width = clipRect.right - clipRect.left;
		int height = clipRect.bottom - clipRect.top;
		int scissorX = (int)(clipRect.left * scaleX);
		int scissorY = (int)((screenHeight - clipRect.bottom) * scaleY);
		int resClipWidth = (int)((width + 1) * scaleX);
		int resClipHeight = (int)((height + 1) * scaleY);
		Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
		Gdx.gl.glScissor(scissorX, scissorY, resClipWidth, resClipHeight);
	}

	private void beginScissor() {
		// What is batched so far is drawn first, unclipped; the clipped text turns the scissor off
		// once it is drawn.
		spriteBatch.flush();
		applyScissor();
		// Marks that restoreClip must restart the batch.
		scissorPending = true;
	}
	public final SpriteBatch getSpriteBatch() {
		return spriteBatch;
	}
	@Override
	public final void setColor(int rgb) {
		// An alpha of 10 is raised to 50
		int alpha = ((rgb >> 24) & 0xff);
		if (alpha == 10) {
			alpha = 50;
		}
		int red = ((rgb >> 16) & 0xff);
		int green = ((rgb >> 8) & 0xff);
		int blue = (rgb & 0xff);
		// The raw value is stored, so alpha checks in the draw methods still see 10 where the
		// renderers get 50.
		color = rgb;
		float af = alpha / 255f, rf = red / 255f, gf = green / 255f, bf = blue / 255f;
		shapeRenderer.setColor(rf, gf, bf, af);
		if (font != null) {
			gdxFont.setColor(rf, gf, bf, af);
		}
	}

	/**
	 * Current clip in logical coordinates with the translation already added; right and bottom are
	 * exclusive.
	 */
	private Rect clipRect = new Rect();
	/**
	 * Holds one earlier clip for restoreClip; a second setClipRect overwrites it.
	 */
	private Rect savedClipRect = new Rect();
	private boolean scissorPending = false;
	private int offsetX = 0, offsetY = 0;
	/**
	 * Which renderer is open: a shape call ends the sprite batch and sets shapeBatching, and a
	 * sprite or text call begins the batch and clears it.
	 */
	private boolean spriteBatching = false;
	private boolean shapeBatching = false;
	private SpriteBatch spriteBatch = new SpriteBatch();
	private ShapeRenderer shapeRenderer = new ShapeRenderer();

	/***
	 * Sets the screen size used to flip the y coordinate for libGDX drawing and resets both clip rectangles to the
	 * whole screen.
	 */


	public final void setScreenSize (int newW, int newH) {
		screenWidth = newW;
		screenHeight = newH;
		clipRect.left = 0;
		clipRect.top = 0;
		clipRect.right = newW;
		clipRect.bottom = newH;
		savedClipRect.left = 0;
		savedClipRect.top = 0;
		savedClipRect.right = newW;
		savedClipRect.bottom = newH;
	}

	@Override
	public final void setClipRect(int left, int top, int width, int height) {
		savedClipRect.left = clipRect.left;
		savedClipRect.top = clipRect.top;
		savedClipRect.right = clipRect.right;
		savedClipRect.bottom = clipRect.bottom;
		clipRect.left = offsetX + left;
		clipRect.top = offsetY + top;
		clipRect.right = clipRect.left + width;
		clipRect.bottom = clipRect.top + height;
	}
	@Override
	public final void setAlpha(int alpha) {
		color = (alpha << 24) + (0 << 16) + (0 << 8) + 0;
		float af = alpha / 255f, rf = 0 / 255f, gf = 0 / 255f, bf = 0 / 255f;
		shapeRenderer.setColor(rf, gf, bf, af);
		if (font != null) {
			gdxFont.setColor(rf, gf, bf, af);
		}
	}

	@Override
	public final void translate(int deltaX, int deltaY) {
		offsetX += deltaX;
		offsetY += deltaY;
	}

	@Override
	public final void setSavedClip(int left, int top, int right, int bottom) {
		savedClipRect.left = left;
		savedClipRect.top = top;
		savedClipRect.right = right;
		savedClipRect.bottom = bottom;
	}

	@Override
	public final void beginBatch() {
		if (!spriteBatching) {
			spriteBatch.begin();
			spriteBatching = true;
		}
	}
	/**
	 * Unpacks ARGB into the batch tint and skips the call when the value equals the last one set.
	 */
	@Override
	public final void setSpriteColor(int rgba) {
		if (lastColor != rgba) {
			lastColor = rgba;
			float r = ((rgba >> 16) & 0xff) / 255f;
			float g = ((rgba >> 8) & 0xff) / 255f;
			float b = (rgba & 0xff) / 255f;
			float a = ((rgba >> 24) & 0xff) / 255f;
			spriteBatch.setColor(r, g, b, a);
		}
	}
	@Override
	public final void fillArc(int x, int y, int diameter, int degreeStart, int arcAngle, boolean fill) {
		// Draws arcAngle points one degree apart at distance diameter from (x, y) and fills a fan
		// of arcAngle minus one triangles from that centre. Example: arcAngle 90 gives 90 points
		// and 89 one-degree triangles. A negative angle draws nothing, and the clip rectangle is
		// not consulted.
		if (arcAngle >= 0) {
			if (arcAngle > 361) {
				arcAngle = 361;
			}
			int alpha = ((color >> 24) & 0xff);
			if (alpha != 0 && diameter != 0 && diameter != 0) {
				x = x + offsetX;
				y = y + offsetY;
				y = screenHeight - y;
				if (!shapeBatching) {
					endBatch();
					shapeBatching = true;
				}
				if (alpha < 255) {
					Gdx.gl.glEnable(GL20.GL_BLEND);
				}
				// With fill set the points run downward from degreeStart + 360, otherwise upward
				// from degreeStart; y already points up here.
				for (int i = 0; i < arcAngle; i++) {
					int angle;
					if (fill)
						angle = degreeStart + 360 - i;
					else
						angle = degreeStart + i;
					circlePoints[i][0] = x + (diameter * MathUtils.cosDeg(angle));
					circlePoints[i][1] = y + (diameter * MathUtils.sinDeg(angle));
				}
				shapeRenderer.begin(ShapeType.Filled);
				for (int i = 0; i < arcAngle - 1; i++) {
					shapeRenderer.triangle(x, y, circlePoints[i][0], circlePoints[i][1], circlePoints[i + 1][0],
					    circlePoints[i + 1][1]);
				}
				shapeRenderer.end();
				if (alpha < 255) {
					Gdx.gl.glDisable(GL20.GL_BLEND);
				}
			}
		}
	}
	@Override
	public final void drawTexture(Bitmap image, int x, int y, int left, int top, int w, int h, int transform, float scaleW, float scaleH) {
		// transform must be 0 to 7, and image must be a CachedImage.
		int transformCode = transformCodes[transform];

		if (left < 0)
			left = 0;
		if (top < 0)
			top = 0;

		if (left + w > image.getWidth())
			w -= (left + w) - image.getWidth();
		if (top + h > image.getHeight())
			h -= (top + h) - image.getHeight();

		Texture tex = ((CachedImage)image).getTexture();
		x += offsetX;
		y += offsetY;

		if (!isOutsideClip(x, y, left, top, w, h, clipRect, transformCode, scaleW, scaleH)) {
			int scrX = srcX;
			int scrY = srcY;
			int W = width;
			int H = height;

			int posX = originX;
			int posY = originY;

			boolean flipX = false;
			boolean flipY = false;
			float rotation = 0f;
			// Rotation, flips and draw position for each transform code
			switch (transformCode) {
				// libGDX draws from the bottom-left corner with the rotation origin at (0, 0), so
				// each case shifts the position to keep the turned image on the clipped origin.
				// Example for code 0: originY 100, H 32, scale 1 and screenHeight 480 give a draw
				// y of 348, covering rows 100 to 132 from the top.
				case 0:
					posY += H * scaleH;
					break;
				case 1:
					rotation = 180f;
					flipX = true;
					posX += W * scaleW;
					break;
				case 2:
					flipX = true;
					rotation = 0f;
					posY += H * scaleH;
					break;
				case 3:
					rotation = 180f;
					posX += W * scaleW;
					break;
				case 4:
					rotation = 90f;
					flipX = true;
					posY += W * scaleW;
					posX += H * scaleH;
					break;
				case 5:
					rotation = 90f;
					flipX = true;
					flipY = true;
					posY += W * scaleW;
					posX += H * scaleH;
					break;
				case 6:
					rotation = 270f;
					flipX = true;
					flipY = true;
					break;
				case 7:
					rotation = 270f;
					flipX = true;
					break;
			}
			if (shapeBatching || !spriteBatching) {
				beginBatch();
			}
			spriteBatch.draw(tex, posX, screenHeight - posY, 0, 0, W, H, scaleW, scaleH, rotation, scrX, scrY, W, H, flipX, flipY);
			shapeBatching = false;
		}
	}

	/**
	 * Draws a string positioned by the given alignment flags.
	 */

	@Override
	public final void drawText(String string, int x, int y, int alignment) {
		drawTextAligned(string, x, y, font.stringWidth(string), font.getHeight(), alignment);
	}

	/**
	 * Wraps the text at boundsWidth, left-aligned; the clip test and the scissor use the bounds
	 * box rather than the measured text.
	 */
	@Override
	public final void drawTextLimited(String string, int x, int y, int boundsWidth, int boundsHeight) {
		if (((color >> 24) & 255) != 0 && this.font != null && gdxFont != null) {
			x += offsetX;
			y += offsetY;
			if (!isOutsideClip(x, y, 0, 0, boundsWidth, boundsHeight, clipRect, 0, 1, 1)) {
				if (shapeBatching || !spriteBatching) {
					beginBatch();
				}
				boolean clip = (x != originX) || (y != originY) || (width != boundsWidth) || (height != boundsHeight);
				if (clip) {
					beginScissor();
				}
				gdxFont.draw(spriteBatch, string, x, screenHeight - y, boundsWidth, Align.left, true);
				if (clip) {
					spriteBatch.flush();
					Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
				}
				shapeBatching = false;
			}
		}
	}
	/**
	 * Draws four one-pixel offsets in outlineColor under the main text; the current colour is left
	 * as color afterwards.
	 */
	@Override
	public final void drawTextOutlined(String string, int x, int y, int alignment, int outlineColor, int color) {
		if (font != null && gdxFont != null) {
			int stringWidth = font.stringWidth(string), stringHeight = font.getHeight();
			setColor(outlineColor);
			drawTextAligned(string, x - 1, y, stringWidth, stringHeight, alignment);
			drawTextAligned(string, x + 1, y, stringWidth, stringHeight, alignment);
			drawTextAligned(string, x, y - 1, stringWidth, stringHeight, alignment);
			drawTextAligned(string, x, y + 1, stringWidth, stringHeight, alignment);
			setColor(color);
			drawTextAligned(string, x, y, stringWidth, stringHeight, alignment);
		}
	}
	public final ShapeRenderer getShapeRenderer() {
		return shapeRenderer;
	}
	@Override
	public final void endBatch() {
		if (spriteBatching) {
			spriteBatch.end();
			spriteBatching = false;
		}
	}

	/**
	 * The outline is drawn around the trimmed area, so a partly clipped rectangle shows edges at
	 * the clip bounds. Its y is the bottom edge: screenHeight minus height minus originY.
	 */
	@Override
	public final void drawRect(int x, int y, int w, int h) {
		int alpha = ((color >> 24) & 0xff);
		if (alpha != 0 && w != 0 && h != 0 && !isOutsideClip(x + offsetX, y + offsetY, 0, 0, w, h, clipRect, 0, 1, 1)) {
			if (!shapeBatching) {
				endBatch();
				shapeBatching = true;
			}
			if (alpha < 255) {
				Gdx.gl.glEnable(GL20.GL_BLEND);
			}
			shapeRenderer.begin(ShapeType.Line);
			shapeRenderer.rect(originX, screenHeight - height - originY, width, height);
			shapeRenderer.end();
			if (alpha < 255) {
				Gdx.gl.glDisable(GL20.GL_BLEND);
			}
		}
	}

	@Override
	public final void fillRect(int x, int y, int w, int h) {
		int alpha = ((color >> 24) & 0xff);
		if (alpha != 0 && w != 0 && h != 0 && !isOutsideClip(x + offsetX, y + offsetY, 0, 0, w, h, clipRect, 0, 1, 1)) {
			if (!shapeBatching) {
				endBatch();
				shapeBatching = true;
			}
			if (alpha < 255) {
				Gdx.gl.glEnable(GL20.GL_BLEND);
			}
			shapeRenderer.begin(ShapeType.Filled);
			shapeRenderer.rect(originX, screenHeight - height - originY, width, height);
			shapeRenderer.end();
			if (alpha < 255) {
				Gdx.gl.glDisable(GL20.GL_BLEND);
			}
		}
	}

	/**
	 * color is the raw ARGB from setColor or setAlpha; lastColor is the cached sprite tint.
	 */
	private int color, lastColor;

	public final void dispose () {
		clipRect = null;
		spriteBatch.dispose();
		spriteBatch = null;
		shapeRenderer.dispose();
		shapeRenderer = null;
	}

	@Override
	public final int getOffsetX () {
		return offsetX;
	}

	@Override
	public final int getOffsetY () {
		return offsetY;
	}

	private BitmapFont  gdxFont;

	/**
	 * Must run before any text method can draw.
	 */
	public final void loadFont () {
		font = Font.getInstance();
		gdxFont = font.getBitmapFont();
	}

	@Override
	public final int getClipLeft () {
		return clipRect.left;
	}

	@Override
	public final int getClipTop () {
		return clipRect.top;
	}

	@Override
	public final int getClipWidth () {
		return clipRect.width();
	}

	@Override
	public final int getClipHeight () {
		return clipRect.height();
	}

	@Override
	public final int getSavedLeft () {
		return savedClipRect.left;
	}

	@Override
	public final int getSavedTop () {
		return savedClipRect.top;
	}

	@Override
	public final int getSavedWidth () {
		return savedClipRect.width();
	}

	@Override
	public final int getSavedHeight () {
		return savedClipRect.height();
	}

	@Override
	public final void restoreClip () {
		clipRect.left = savedClipRect.left;
		clipRect.top = savedClipRect.top;
		clipRect.right = savedClipRect.right;
		clipRect.bottom = savedClipRect.bottom;
		// Restarts an open sprite batch after clipped text, so later draws start a new batch.
		if (scissorPending) {
			scissorPending = false;
			if (!shapeBatching) {
				endBatch();
				beginBatch();
			}
		}
	}
}

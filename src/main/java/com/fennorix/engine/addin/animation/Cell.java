package com.fennorix.engine.addin.animation;

import com.fennorix.engine.effect.Sheet;
import com.fennorix.geometry.Rect2;
import com.fennorix.platform.b.CachedImage;
import com.fennorix.platform.b.Graphics;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One timed cell of a frame: a piece of a sheet drawn at an offset from the anchor, and the
 * action data an actor takes from it while it is shown (boxes, move, hit effects).
 */
public final class Cell {
	/** the drawTexture transform that mirrors horizontally. */
	private static final int MIRROR = 4;
	private Sheet sheet;
	private short srcX, srcY, width, height, offsetX, offsetY, duration;
	private boolean valid;
	private int effect, hitEffect;
	private short moveOffset, knockback;
	private byte hitEffectDelay, lootItem, hitItem, secondaryItem;
	/** collision, frame and body boxes, x, y, width and height each, from the anchor. */
	private short[] boxes = new short[12];
	private final Rect2 box = new Rect2();

	Cell read(DataInputStream in, Sheet[] sheets) throws IOException {
		// The index must lie within the sheets read before it, or the read fails with an index
		// exception.
		sheet = sheets[in.readShort()];
		srcX = in.readShort();
		srcY = in.readShort();
		width = in.readShort();
		height = in.readShort();
		offsetX = in.readShort();
		offsetY = in.readShort();
		duration = in.readShort();
		valid = in.readBoolean();
		// Only cells with action data carry the fields below, in exactly this order.
		if (valid) {
			effect = in.readInt();
			moveOffset = in.readShort();
			knockback = in.readShort();
			hitEffect = in.readInt();
			hitEffectDelay = in.readByte();
			lootItem = in.readByte();
			hitItem = in.readByte();
			secondaryItem = in.readByte();
			// Twelve shorts: the collision, frame and body boxes in that order, which boxAt reads
			// at offsets 0, 4 and 8.
			for (int i = 0; i < boxes.length; i++)
				boxes[i] = in.readShort();
		} else {
			// The other action fields stay 0 and the boxes stay empty; -1 means no tint.
			effect = -1;
		}
		return this;
	}

	final Sheet getSheet() {
		return sheet;
	}

	public final int getWidth() {
		return width;
	}

	public final short getHeight() {
		return height;
	}

	/** how many ticks the cell stays. */
	public final short getDuration() {
		return duration;
	}

	/** Draws the cell, once its sheet has reached the GL thread; mirrored draws it flipped to the left of the anchor. */
	public final void draw(Graphics graphics, int x, int y, boolean mirrored) {
		CachedImage image = sheet.getImage();
		// Until the texture exists, nothing is drawn and no error is raised.
		if (image != null && image.getTexture() != null) {
			// e.g. x 100, offsetX 10 and width 30 give left 60 when mirrored and 110 when not.
			int left = mirrored ? x - offsetX - width : x + offsetX;
			graphics.drawTexture(image, left, y + offsetY, srcX, srcY, width, height, mirrored ? MIRROR : 0, 1f, 1f);
		}
	}

	/** True if the cell carries action data. */
	public final boolean isValid() {
		return valid;
	}

	// The box at x, y for direction dir (3 faces right and mirrors it). The result is shared and
	// overwritten by the next box call on this cell.
	private Rect2 boxAt(int index, int x, int y, int dir) {
		int left = boxes[index], w = boxes[index + 2];
		// Facing 3 flips the box about x the same way draw mirrors; e.g. x 100, left 10 and w 20
		// give 70 instead of 110.
		box.x = (dir == 3) ? x - left - w : x + left;
		box.y = y + boxes[index + 1];
		box.width = w;
		box.height = boxes[index + 3];
		return box;
	}

	public final Rect2 collisionBoxAt(int x, int y, int dir) {
		return boxAt(0, x, y, dir);
	}

	public final Rect2 frameBoxAt(int x, int y, int dir) {
		return boxAt(4, x, y, dir);
	}

	public final Rect2 bodyBoxAt(int x, int y, int dir) {
		return boxAt(8, x, y, dir);
	}

	public final short getMoveOffset() {
		return moveOffset;
	}

	/** the colour the actor is tinted with while the cell shows, -1 for none. */
	public final int getEffect() {
		return effect;
	}

	public final short getKnockback() {
		return knockback;
	}

	public final int getHitEffect() {
		return hitEffect;
	}

	public final byte getHitEffectDelay() {
		return hitEffectDelay;
	}

	public final byte getLootItem() {
		return lootItem;
	}

	public final byte getHitItem() {
		return hitItem;
	}

	public final byte getSecondaryItem() {
		return secondaryItem;
	}
}

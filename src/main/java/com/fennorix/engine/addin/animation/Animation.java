package com.fennorix.engine.addin.animation;

import com.fennorix.engine.effect.Sheet;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An animation set: its sheets and its groups of frames.
 *
 * Stream: short sheet count, each a UTF name; short group count, each a short frame count, each
 * frame a short cell count and its cells (see Cell.read).
 */
public final class Animation {
	private Sheet[] sheets;
	private Group[] groups;

	/** Reads a set whose sheet names are relative to dir. */
	public static Animation read(DataInputStream in, String dir) throws IOException {
		Animation animation = new Animation();
		animation.sheets = new Sheet[in.readShort()];
		for (int i = 0; i < animation.sheets.length; i++)
			animation.sheets[i] = new Sheet(dir, in.readUTF());
		animation.groups = new Group[in.readShort()];
		for (int g = 0; g < animation.groups.length; g++) {
			Frame[] frames = new Frame[in.readShort()];
			for (int f = 0; f < frames.length; f++) {
				Cell[] cells = new Cell[in.readShort()];
				for (int c = 0; c < cells.length; c++)
					cells[c] = new Cell().read(in, animation.sheets);
				frames[f] = new Frame(cells);
			}
			animation.groups[g] = new Group(frames);
		}
		return animation;
	}

	public final Group[] getGroups() {
		return groups;
	}

	public final Sheet[] getSheets() {
		return sheets;
	}

	/** Loads from dir the sheets the listed groups draw from; ids out of range (-1) are skipped. */
	public final void loadGroups(String dir, int[] groupIds) {
		for (int i = 0; i < groupIds.length; i++) {
			int id = groupIds[i];
			// Skips instead of failing, so a list may hold -1 or ids beyond the set.
			if (id < 0 || id >= groups.length)
				continue;
			Frame[] frames = groups[id].getFrames();
			for (int f = 0; f < frames.length; f++) {
				Cell[] cells = frames[f].getCells();
				for (int c = 0; c < cells.length; c++)
					cells[c].getSheet().load(dir);
			}
		}
	}
}

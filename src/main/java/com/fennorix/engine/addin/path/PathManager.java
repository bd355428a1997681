package com.fennorix.engine.addin.path;

import com.fennorix.engine.addin.Loader;
import com.fennorix.platform.b.Resources;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The path add-in: groups of step paths read from scene/gamedata/path.bin.
 *
 * Stream: short group count; each group a short path count; each path a short step count n, n x
 * short x steps, n x short y steps.
 */
public final class PathManager extends Loader {
	private Path[][] groups;

	/** Reads the groups from a stream in the format above. */
	public static Path[][] read(DataInputStream in) throws IOException {
		Path[][] groups = new Path[in.readShort()][];
		for (int g = 0; g < groups.length; g++) {
			groups[g] = new Path[in.readShort()];
			for (int p = 0; p < groups[g].length; p++) {
				short[] xs = new short[in.readShort()];
				// The y count is the x count; the file stores all x steps before the y steps.
				short[] ys = new short[xs.length];
				for (int i = 0; i < xs.length; i++)
					xs[i] = in.readShort();
				for (int i = 0; i < ys.length; i++)
					ys[i] = in.readShort();
				groups[g][p] = new Path(xs, ys);
			}
		}
		return groups;
	}

	@Override
	public final void load() {
		try {
			DataInputStream in = new DataInputStream(Resources.open("scene/gamedata/path.bin"));
			try {
				this.groups = read(in);
			} finally {
				in.close();
			}
			// Only a complete read reports loaded.
			notifyLoaded(this);
		} catch (IOException ex) {
			System.out.println("error: scene/gamedata/path.bin load failed!");
			// On failure there are no groups, so getPaths throws for any group, and notifyLoaded
			// is not called.
			this.groups = new Path[0][];
		}
	}

	@Override
	public final void init(Object source) {
	}

	public final Path[] getPaths(short group) {
		// group must be a valid index; after release groups is null and this throws.
		return this.groups[group];
	}

	@Override
	public final void release() {
		this.groups = null;
	}
}

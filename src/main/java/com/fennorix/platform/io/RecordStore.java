package com.fennorix.platform.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Named stores of numbered records, kept as files in one directory. One store is open at a time;
 * the record calls work on it.
 */
public final class RecordStore {
	/** where the stores are kept; the entry sets it to the app's files directory. */
	public static File dir = new File(System.getProperty("java.io.tmpdir"), "records");
	private static String current;

	private RecordStore() {
	}

	/** Opens the store, creating it if needed; returns its name, or null if it cannot be made. */
	public static String open(String name) {
		dir.mkdirs();
		// A store opens only if the directory exists or can be made; otherwise no store is open.
		current = dir.isDirectory() ? name : null;
		return current;
	}

	public static void close() {
		current = null;
	}

	private static File file(int id) {
		// Record 3 of store "save" is the file save.3.rec.
		return new File(dir, current + "." + id + ".rec");
	}

	/** the highest record id in the open store, -1 if it has none. */
	public static int getRecordCount() {
		// Returns the highest id, not a count: ids 0 and 2 give 2, and an empty store gives -1.
		int count = -1;
		String[] names = dir.list();
		String prefix = current + ".";
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i].startsWith(prefix) && names[i].endsWith(".rec")) {
				try {
					// Takes the part between the prefix and ".rec"; names whose middle is not a
					// number are skipped.
					int id = Integer.parseInt(names[i].substring(prefix.length(), names[i].length() - 4));
					if (id > count)
						count = id;
				} catch (NumberFormatException ex) {
				}
			}
		}
		return count;
	}

	public static boolean exists(int id) {
		return file(id).isFile();
	}

	public static byte[] read(int id) throws IOException {
		File file = file(id);
		// Reads up to the file's length when opened. If the file shrinks, the tail stays zero.
		byte[] data = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			int done = 0;
			while (done < data.length) {
				int n = in.read(data, done, data.length - done);
				if (n < 0)
					break;
				done += n;
			}
		} finally {
			in.close();
		}
		return data;
	}

	public static void write(int id, byte[] data, int length) throws IOException {
		FileOutputStream out = new FileOutputStream(file(id));
		try {
			// Writes only the first length bytes and replaces the whole file.
			out.write(data, 0, length);
		} finally {
			out.close();
		}
	}

	public static void delete(int id) {
		// A missing record is ignored, since File.delete only returns false.
		file(id).delete();
	}
}

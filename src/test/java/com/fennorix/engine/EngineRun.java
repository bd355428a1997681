package com.fennorix.engine;

import static org.junit.Assert.assertTrue;

import android.content.res.ApkAssets;
import android.content.res.AssetManager;

import com.badlogic.gdx.Gdx;
import com.fennorix.app.entry.Entry;
import com.fennorix.engine.game.GameEngine;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts Entry with the test's own files over the packaged assets, hears the script's load
 * handlers, and runs work on the engine's GL thread.
 */
public final class EngineRun {
	/** Entry, its assets being the packaged ones under the test's files. */
	public static class TestEntry extends Entry {
		static AssetManager assets;

		@Override
		public AssetManager getAssets() {
			return assets;
		}
	}

	public final ActivityController<TestEntry> controller;
	public final GameEngine engine;
	/** what the load handlers heard: "progress 100", "loaded 0", "failed" */
	public final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

	/** files: asset path, bytes, path, bytes... */
	public EngineRun(Object... files) throws Exception {
		File apk = File.createTempFile("assets", ".zip");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		for (int i = 0; i < files.length; i += 2) {
			zip.putNextEntry(new ZipEntry("assets/" + files[i]));
			zip.write((byte[]) files[i + 1]);
		}
		zip.close();
		TestEntry.assets = new AssetManager.Builder().addApkAssets(ApkAssets.loadFromPath("target/android/resources.ap_"))
				.addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
		controller = Robolectric.buildActivity(TestEntry.class).setup();
		final Entry entry = controller.get();
		await(() -> entry.game.getEngine() != null && entry.game.getEngine().frameCount > 2);
		engine = entry.game.getEngine();
		for (final String name : new String[] { "loaded", "progress", "failed" })
			engine.getJsBridge().register(name, new BaseFunction() {
				@Override
				public Object call(Context context, Scriptable scope, Scriptable self, Object[] args) {
					heard.add(args.length == 0 ? name : name + " " + args[0]);
					return null;
				}
			});
		engine.setJsGameLoadEventHandler("loaded", "progress", "failed");
	}

	public static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Waits until the handlers have heard the line (again, when count says how often in all). */
	public void hear(String line, int count) throws InterruptedException {
		await(() -> Collections.frequency(heard, line) >= count);
	}

	/** Runs the work on the GL thread, between frames, and gives its result. */
	public <T> T gl(Callable<T> work) throws Exception {
		FutureTask<T> task = new FutureTask<T>(work);
		Gdx.app.postRunnable(task);
		return task.get(15, TimeUnit.SECONDS);
	}

	/** Waits for frames to pass. */
	public void frames(int count) throws InterruptedException {
		final int end = engine.frameCount + count;
		await(() -> engine.frameCount >= end);
	}

	/** Data written as the engine reads it: big-endian bytes, shorts, ints, UTF strings. */
	public static final class Data {
		private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		private final DataOutputStream out = new DataOutputStream(bytes);

		public Data b(int... values) throws IOException {
			for (int value : values)
				out.writeByte(value);
			return this;
		}

		public Data s(int... values) throws IOException {
			for (int value : values)
				out.writeShort(value);
			return this;
		}

		public Data i(int... values) throws IOException {
			for (int value : values)
				out.writeInt(value);
			return this;
		}

		public Data u(String text) throws IOException {
			out.writeUTF(text);
			return this;
		}

		public Data raw(byte[] data) throws IOException {
			out.write(data);
			return this;
		}

		public byte[] get() {
			return bytes.toByteArray();
		}
	}

	/** gamedata.bin up to its lists: version 1, no header or styles, the slot count of each equipment type. */
	public static Data gamedata(int... slotCounts) throws IOException {
		Data data = new Data().i(1).s(0, 0).b(slotCounts.length).i(slotCounts);
		for (int i = 0; i < 9; i++)
			data.s(0, 0, 0, 0, 0);
		return data.s(0);
	}

	/** An item's common part: no icon, id, no texts, price 10, the property bonuses, no recipes. */
	public static Data item(Data data, int id, int... bonuses) throws IOException {
		data.s(0, 0, id).i(0).s(id).i(0, 0, 10).i(bonuses);
		for (int i = bonuses.length; i < 19; i++)
			data.i(0);
		return data.s(0, 0);
	}

	/** A level table from level 1 to 99: HP and MP 10 and 5 a level, exp to next 100 a level, the rest 0. */
	public static Data levels(Data data) throws IOException {
		data.b(0).s(1, 99).i(0, 0, 10, 90, 0, 0, 10, 90, 0, 0, 5, 15, 0, 0, 5, 15);
		for (int row = 4; row < 19; row++)
			data.i(0, 0, row == 12 ? 100 : 0, 0);
		return data;
	}
}

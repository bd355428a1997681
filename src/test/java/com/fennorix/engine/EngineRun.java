package com.fennorix.engine;

import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;

import com.badlogic.gdx.Gdx;
import com.fennorix.app.entry.Entry;
import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.game.GameEngine;
import com.fennorix.platform.b.Host;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts Entry with the test's own files over the packaged assets, hears the script's load
 * handlers, runs work on the engine's GL thread, and waits for what the tests wait for.
 */
public final class EngineRun {
	/** Entry, its assets being the packaged ones under the test's files. */
	public static class TestEntry extends Entry {
		/**
		 * Static because Robolectric builds the activity itself and no constructor argument can
		 * reach it. It is shared, so only one run can be set up at a time.
		 */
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
		// This must be set before buildActivity, since setup() already reads the assets while
		// creating the activity.
		TestEntry.assets = Host.layered(files);
		controller = Robolectric.buildActivity(TestEntry.class).setup();
		final Entry entry = controller.get();
		// the main script's new game in the shipped scene 0 is in, and its load reported
		await(() -> entry.game.getEngine() != null && entry.game.getEngine().getActor(1) != null);
		engine = entry.game.getEngine();
		frames(3);
		// Each name becomes a script function that records "name arg0", or the bare name when
		// called with no arguments. hear() matches against these lines.
		for (final String name : new String[] { "loaded", "progress", "failed" })
			engine.getJsBridge().register(name, new BaseFunction() {
				@Override
				public Object call(Context context, Scriptable scope, Scriptable self, Object[] args) {
					heard.add(args.length == 0 ? name : name + " " + args[0]);
					return null;
				}
			});
		// These are the names registered just above, so the engine's load events reach the heard
		// list.
		engine.setJsGameLoadEventHandler("loaded", "progress", "failed");
	}

	/** Waits until the condition holds, running the main looper's tasks (dialogs, answers) meanwhile. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// The 15 second limit fails the test through the assertion instead of leaving it hanging.
		// The condition is checked first, so one that already holds returns without sleeping.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	/** The actor's position, "x,y". */
	public static String at(Actor actor) {
		// attrs 7 and 8 hold x and y. actor() writes them as the 8th and 9th attrs: for 0, 1, 1,
		// -8, -24, 16, 24, 40, 40, ... this gives "40,40".
		return actor.attrs[7] + "," + actor.attrs[8];
	}

	/** Waits until the handlers have heard the line (again, when count says how often in all). */
	public void hear(String line, int count) throws InterruptedException {
		// This counts every line heard since the run began, so waiting for a second "loaded 0"
		// takes count 2, not 1.
		await(() -> Collections.frequency(heard, line) >= count);
	}

	/** Runs the work on the GL thread, between frames, and gives its result. */
	public <T> T gl(Callable<T> work) throws Exception {
		// The FutureTask is both the posted Runnable and the result. An exception thrown by the
		// work comes back from get() wrapped in an ExecutionException, and after 15 seconds get()
		// throws a TimeoutException.
		FutureTask<T> task = new FutureTask<T>(work);
		Gdx.app.postRunnable(task);
		return task.get(15, TimeUnit.SECONDS);
	}

	/** Waits for frames to pass. */
	public void frames(int count) throws InterruptedException {
		// The target is taken from the current count, so this waits for count more frames from
		// now.
		final int end = engine.frameCount + count;
		await(() -> engine.frameCount >= end);
	}

	/** Data written as the engine reads it: big-endian bytes, shorts, ints, UTF strings. */
	public static final class Data {
		private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		private final DataOutputStream out = new DataOutputStream(bytes);

		/**
		 * writeByte keeps only the low 8 bits, so -1 and 255 write the same byte. The same holds
		 * for shorts with 16 bits.
		 */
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

		/**
		 * writeUTF writes a two-byte length before the text. raw() writes no length at all.
		 */
		public Data u(String text) throws IOException {
			out.writeUTF(text);
			return this;
		}

		public Data raw(byte[] data) throws IOException {
			out.write(data);
			return this;
		}

		/**
		 * This is a copy of everything written so far, and the Data can keep growing afterwards.
		 */
		public byte[] get() {
			return bytes.toByteArray();
		}
	}

	/**
	 * A scene: animation scene/t.ani, columns x rows tiles of 16 pixels with walls (layer 2 value 1)
	 * at the given cell indexes, no shots, speeds 4 and 8, and animation 1's state table, a row per
	 * group: the frame of each of the 4 directions, then the group's flags, and the portraits'
	 * animation ("" for none). The actors (count first) and the events follow.
	 */
	public static Data scene(String portraits, int columns, int rows, int[] walls, int[]... states) throws IOException {
		// There is one byte per cell, indexed row * columns + column. An index at or past columns
		// * rows throws.
		byte[] none = new byte[columns * rows], wall = new byte[columns * rows];
		for (int cell : walls)
			wall[cell] = 1;
		// There are five layers of the same size, and the wall layer is the third, layer 2.
		Data data = new Data().u("scene/t.ani").s(16, 16, columns, rows).raw(none).raw(none).raw(wall).raw(none).raw(none);
		data.b(0, 0).s(0).i(0).s(0, 0).i(0).s(100, 100).b(2).s(4, 8).b(0).b(2, 0, states.length);
		for (int[] group : states)
			data.b(4).s(group[0], group[1], group[2], group[3]);
		for (int[] group : states)
			data.s(group[4]);
		// The caller appends the actor count (.s(n)), then the actors and events.
		return data.u(portraits).i(65536);
	}

	/** An actor of the type: its 20 attrs, its custom values, no portrait, and its rules (count first). */
	public static Data actor(Data data, int type, int[] custom, byte[] rules, int... attrs) throws IOException {
		data.b(type, attrs.length).s(attrs).b(custom.length).i(custom).s(-1);
		// When rules are given, they must already start with their own count. Only null writes the
		// zero count here.
		return rules == null ? data.b(0) : data.raw(rules);
	}

	/**
	 * A cell of sheet 0 drawn 16 x 24 above its anchor from srcX, lasting 1 tick, with action data:
	 * no tint, the knockback, the dodge, hit and death groups, the frame (hit) box from hitLeft and
	 * hitWidth wide, and the 16 x 24 body.
	 */
	public static Data cell(Data data, int srcX, int knockback, int dodge, int hit, int death, int hitLeft, int hitWidth) throws IOException {
		// The offset -8, -24 draws the 16 x 24 cell centred over its anchor and above it: an
		// anchor at 40, 40 is drawn from 32, 16 to 48, 40.
		data.s(0, srcX, 0, 16, 24, -8, -24, 1).b(1).i(-1).s(0, knockback).i(-1).b(0, dodge, hit, death);
		// The hit box runs from hitLeft to hitLeft + hitWidth, 24 high above the anchor. For the
		// attack that is -40 to 0.
		return data.s(-6, -6, 12, 6, hitLeft, -24, hitWidth, 24, -8, -24, 16, 24);
	}

	/**
	 * scene/t.ani: sheet hero.png; group 1's frames 0-6 plain cells (srcX the frame), 7 an attack
	 * hitting 40 pixels ahead with knockback 8 and groups dodge 2, hit 1, death 3, and 8 two cells.
	 */
	public static byte[] animation() throws IOException {
		Data animation = new Data().s(1).u("hero.png").s(2, 0, 9);
		for (int frame = 0; frame < 7; frame++)
			cell(animation.s(1), frame, 0, -1, -1, -1, -8, 16);
		cell(animation.s(1), 7, -8, 2, 1, 3, -40, 40);
		// Frame 8 holds two cells, at srcX 8 and 9.
		return cell(cell(animation.s(2), 8, 0, -1, -1, -1, -8, 16), 9, 0, -1, -1, -1, -8, 16).get();
	}

	/** Starts the game with scene 1, animation t.ani and the other files, and enters scene 1. */
	public static EngineRun play(byte[] scene, Object... files) throws Exception {
		// The test's files come first and the scene and animation are appended after them.
		Object[] all = java.util.Arrays.copyOf(files, files.length + 4);
		System.arraycopy(new Object[] { "scene/1.scn", scene, "scene/t.ani", animation() }, 0, all, files.length, 4);
		EngineRun run = new EngineRun(all);
		run.engine.newGameLoad(1);
		// The handlers are registered only after start-up, so this is the first "loaded 0" they
		// can hear.
		run.hear("loaded 0", 1);
		return run;
	}

	/**
	 * Starts the game in a scene for scripts: a 20 x 15 map with a wall down column 10; the player
	 * (1, an Inventory) at 40, 40 facing right, a passive actor (2) at 48, 40 touching it and an
	 * Inventory (3) at 60, 40, both of team 1, all at speed 4, with their custom values and rules,
	 * and the events. The game data: system variables of kinds 0, 1 and 2, a stats record costing 5
	 * that adds 7 to property 0, and the level table; path 0 of group 0 steps -8, 0 then -8, 4 twice.
	 */
	public static EngineRun scripted(int[] custom1, byte[] rules1, int[] custom2, byte[] rules2, int[] custom3, byte[] events, Object... files) throws Exception {
		int[] walls = new int[15];
		for (int row = 0; row < 15; row++)
			walls[row] = row * 20 + 10;
		Data scene = scene("", 20, 15, walls, new int[] { 0, 1, 2, 3, 0 }, new int[] { 4, 4, 4, 4, 0 }, new int[] { 5, 5, 5, 5, 0 },
				new int[] { 6, 6, 6, 6, 0 }, new int[] { 7, 7, 7, 7, 0 }, new int[] { 8, 8, 8, 8, 0 }).s(3);
		actor(scene, 0, custom1, rules1, 0, 1, 1, -8, -24, 16, 24, 40, 40, 0, 1, 0, 0, 0, 3, 4, 3, -1, 1049, 0);
		actor(scene, 2, custom2, rules2, 2, 2, 1, -8, -24, 16, 24, 48, 40, 0, 1, 0, 1, 0, 2, 4, 2, -1, 25, 0);
		actor(scene, 0, custom3, null, 5, 3, 1, -8, -24, 16, 24, 60, 40, 0, 1, 0, 1, 0, 2, 4, 2, -1, 1049, 0);
		Data gamedata = gamedata().s(0).s(3).b(0, 1, 2).s(0, 0, 1).i(0, 0, 0).b(0, 0, 0).s(0, 0, 0, 0, 5).i(7);
		// Together with the 7 these make 19 property bonuses, the count item() pads to.
		for (int i = 1; i < 19; i++)
			gamedata.i(0);
		levels(gamedata.s(0, 0, 0, 1), 99).s(0, 0, 0, 0, 0);
		Object[] all = java.util.Arrays.copyOf(files, files.length + 4);
		System.arraycopy(new Object[] { "scene/gamedata/gamedata.bin", gamedata.get(), "scene/gamedata/path.bin",
				new Data().s(1, 1, 4, 0, -8, -8, -8, 0, 0, 4, 4).get() }, 0, all, files.length, 4);
		return play(scene.raw(events).get(), all);
	}

	/** gamedata.bin up to its lists: version 1, no header or styles, the slot count of each equipment type. */
	public static Data gamedata(int... slotCounts) throws IOException {
		Data data = new Data().i(1).s(0, 0).b(slotCounts.length).i(slotCounts);
		// Nine entries of five zero shorts each. ActorTest writes nine number styles in this
		// place.
		for (int i = 0; i < 9; i++)
			data.s(0, 0, 0, 0, 0);
		return data.s(0);
	}

	/** An item's common part up to its recipes: no icon, id (its order too), name text, no other texts, price, property bonuses. */
	public static Data item(Data data, int id, int name, int price, int... bonuses) throws IOException {
		data.s(0, 0, id).i(name).s(id).i(0, 0, price).i(bonuses);
		// Bonuses are padded to 19 ints, and more than 19 would all be written. For example, a
		// sword's 6 bonuses get 13 zeros.
		for (int i = bonuses.length; i < 19; i++)
			data.i(0);
		return data;
	}

	/** A level table from level 1 to max: HP and MP 10 and 5 a level, exp to next 100 a level, the rest 0. */
	public static Data levels(Data data, int max) throws IOException {
		data.b(0).s(1, max).i(0, 0, 10, 90, 0, 0, 10, 90, 0, 0, 5, 15, 0, 0, 5, 15);
		// Rows 4 to 18 are zero except row 12, which gives the 100 exp a level.
		for (int row = 4; row < 19; row++)
			data.i(0, 0, row == 12 ? 100 : 0, 0);
		return data;
	}
}

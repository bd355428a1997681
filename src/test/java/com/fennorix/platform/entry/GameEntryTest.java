package com.fennorix.platform.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.fennorix.app.entry.Entry;
import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.addin.condition.ConditionAddin;
import com.fennorix.engine.addin.path.PathManager;
import com.fennorix.engine.addin.resource.ResourceAddin;
import com.fennorix.engine.addin.scene.GameContext;
import com.fennorix.engine.addin.script.ScriptAddin;
import com.fennorix.engine.addin.ui.UIAddin;
import com.fennorix.engine.core.account.Account;
import com.fennorix.engine.core.effect.EffectDispatcher;
import com.fennorix.engine.core.stats.Statistics;
import com.fennorix.engine.core.text.TextLoader;
import com.fennorix.engine.game.GameEngine;
import com.fennorix.engine.gamedata.GameDataLoader;
import com.fennorix.engine.gamedata.ValueRecord;
import com.fennorix.engine.input.TileChecker;
import com.fennorix.platform.io.RecordStore;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameEntryTest {
	private ActivityController<Entry> controller;

	@After
	public void leave() {
		controller.destroy();
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private GameEngine start() throws InterruptedException {
		controller = Robolectric.buildActivity(Entry.class).setup();
		final Entry entry = controller.get();
		await(() -> entry.game.getEngine() != null && entry.game.getEngine().frameCount > 2);
		return entry.game.getEngine();
	}

	private static String at(Actor actor) {
		return actor.attrs[7] + "," + actor.attrs[8];
	}

	@Test
	public void startsTheEngineItsAddinsAndItsScript() throws Exception {
		// the super system variables an earlier run saved: one, 42
		RecordStore.dir = RuntimeEnvironment.getApplication().getFilesDir();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(1);
		out.writeInt(42);
		RecordStore.open("ssv");
		RecordStore.write(0, bytes.toByteArray(), bytes.size());
		RecordStore.close();
		final BlockingQueue<String> tags = new LinkedBlockingQueue<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
		server.createContext("/statistics", exchange -> {
			tags.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			GameEngine engine = start();
			Class[] addins = { TextLoader.class, null, UIAddin.class, null, GameDataLoader.class, ConditionAddin.class,
					GameContext.class, ResourceAddin.class, PathManager.class, EffectDispatcher.class, ScriptAddin.class,
					Statistics.class, Account.class };
			for (int i = 0; i < addins.length; i++)
				assertEquals(addins[i], engine.getComponent(i) == null ? null : engine.getComponent(i).getClass());
			assertEquals(42, ((ValueRecord) engine.getGameDataAddin().getSystemVariates()[0]).getValue());
			String tag = tags.poll(10, TimeUnit.SECONDS);
			assertTrue(tag, tag.contains("tag=tag_start"));

			assertNotNull(engine.getGameForm());
			assertTrue(engine.isAtInitialState());
			final int frames = engine.frameCount;
			await(() -> engine.frameCount > frames + 5);
			assertEquals("New game", engine.getText(1));
			await(() -> engine.getActor(1) != null);
			assertEquals("0 160,160", engine.getCurSceneId() + " " + at(engine.getActor(1)));
			System.out.println("Game started: add-ins " + java.util.Arrays.toString(addins) + "; ssv value 42 read; statistics heard " + tag
					+ "; the main script showed the game form and entered scene " + engine.getCurSceneId() + ", the player at "
					+ at(engine.getActor(1)) + "; state " + (engine.isAtInitialState() ? 0 : -1) + " ran " + engine.frameCount
					+ " frames; text line 1: " + engine.getText(1));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void keysAndTouchesReachTheEngine() throws Exception {
		final GameEngine engine = start();
		Entry entry = controller.get();
		await(() -> engine.getActor(1) != null);
		// the player takes a step right on each frame the arrow is held
		entry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		await(() -> TileChecker.isPressed(8));
		final int frames = engine.frameCount;
		await(() -> engine.frameCount > frames + 10);
		entry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
		await(() -> !TileChecker.isPressed(8));
		String at = at(engine.getActor(1));
		assertTrue(at, engine.getActor(1).attrs[7] > 180 && engine.getActor(1).attrs[8] == 160);
		System.out.println("DPAD_RIGHT held for 10 frames: the player went from 160,160 to " + at);

		// the screen is 320 x 470 pixels, the game 480 x 320
		entry.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 235, 0));
		await(() -> engine.getTouchHandler() != null);
		assertEquals(240, engine.getTouchHandler().getX());
		assertEquals(160, engine.getTouchHandler().getY());
		assertEquals(0, engine.getTouchHandler().getMouseType());
	}
}

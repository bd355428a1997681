/*
 * Robolectric tests that boot the game through EngineRun and check its wiring. The first test
 * seeds the "ssv" record store and a local statistics endpoint on port 18080. It then checks the
 * add-in slots, the loaded system value, the start tag the engine posts, and the scene the main
 * script enters. The second test dispatches a key and a touch to the Entry activity and checks
 * that they reach the engine. Every test must assign run, because leave destroys its controller
 * after each one.
 */
package com.fennorix.platform.entry;

import static com.fennorix.engine.EngineRun.at;
import static com.fennorix.engine.EngineRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.fennorix.app.entry.Entry;
import com.fennorix.engine.EngineRun;
import com.fennorix.engine.EngineRun.Data;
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
import com.fennorix.engine.input.KeyState;
import com.fennorix.platform.io.RecordStore;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameEntryTest {
	private EngineRun run;

	@After
	public void leave() {
		// A test that fails before assigning run leaves it null, and then this line throws.
		run.controller.destroy();
	}

	@Test
	public void startsTheEngineItsAddinsAndItsScript() throws Exception {
		// the super system variables an earlier run saved: one, 42
		RecordStore.dir = RuntimeEnvironment.getApplication().getFilesDir();
		// Record 0 of the "ssv" store is written and closed before EngineRun starts, so the engine
		// loads it at startup; system variate 0 is then expected to hold 42.
		byte[] ssv = new Data().i(1, 42).get();
		RecordStore.open("ssv");
		RecordStore.write(0, ssv, ssv.length);
		RecordStore.close();
		final BlockingQueue<String> tags = new LinkedBlockingQueue<String>();
		// The port is fixed, so the test fails at create if another process already holds it.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
		server.createContext("/statistics", exchange -> {
			tags.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			// A length of -1 sends the 200 with no body; the handler keeps only the request text.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			run = new EngineRun();
			GameEngine engine = run.engine;
			// Index i is engine component slot i, and null marks a slot expected to be empty; the
			// loop compares classes, not instances.
			Class[] addins = { TextLoader.class, null, UIAddin.class, null, GameDataLoader.class, ConditionAddin.class,
					GameContext.class, ResourceAddin.class, PathManager.class, EffectDispatcher.class, ScriptAddin.class,
					Statistics.class, Account.class };
			for (int i = 0; i < addins.length; i++)
				assertEquals(addins[i], engine.getComponent(i) == null ? null : engine.getComponent(i).getClass());
			assertEquals(42, ((ValueRecord) engine.getGameDataAddin().getSystemVariates()[0]).getValue());
			// Waits up to ten seconds for the first posted body; it must contain tag=tag_start.
			String tag = tags.poll(10, TimeUnit.SECONDS);
			assertTrue(tag, tag.contains("tag=tag_start"));

			assertNotNull(engine.getGameForm());
			assertTrue(engine.isAtInitialState());
			run.frames(6);
			assertEquals("New game", engine.getText(1));
			assertEquals("0 160,160", engine.getCurSceneId() + " " + at(engine.getActor(1)));
			System.out.println("Game started: add-ins " + java.util.Arrays.toString(addins) + "; ssv value 42 read; statistics heard " + tag
					+ "; the main script showed the game form and entered scene " + engine.getCurSceneId() + ", the player at "
					+ at(engine.getActor(1)) + "; state " + (engine.isAtInitialState() ? 0 : -1) + " ran " + engine.frameCount
					+ " frames; text line 1: " + engine.getText(1));
		} finally {
			// Stopping in finally frees port 18080 even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void keysAndTouchesReachTheEngine() throws Exception {
		run = new EngineRun();
		final GameEngine engine = run.engine;
		Entry entry = run.controller.get();
		// the player takes a step right on each frame the arrow is held
		entry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		// Events cross to the render thread, so the test waits until the key is registered before
		// counting frames; otherwise frames could run before the press lands.
		await(() -> KeyState.isPressed(8));
		run.frames(11);
		entry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
		await(() -> !KeyState.isPressed(8));
		String at = at(engine.getActor(1));
		// Starting from 160,160, the player must end past 180 on attrs[7] with attrs[8] still 160,
		// so the movement was only along that attribute.
		assertTrue(at, engine.getActor(1).attrs[7] > 180 && engine.getActor(1).attrs[8] == 160);
		System.out.println("DPAD_RIGHT held for 10 frames: the player went from 160,160 to " + at);

		// the screen is 320 x 470 pixels, the game 480 x 320
		entry.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 235, 0));
		await(() -> engine.getTouchHandler() != null);
		// The touch scales from screen to game size: 160 of 320 is half the width, which gives 240
		// of 480, and 235 of 470 is half the height, which gives 160 of 320. A down press reports
		// mouse type 0.
		assertEquals(240, engine.getTouchHandler().getX());
		assertEquals(160, engine.getTouchHandler().getY());
		assertEquals(0, engine.getTouchHandler().getMouseType());
	}
}

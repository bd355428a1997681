/*
 * Tests scene loading through the engine's game-load calls: a new game, loads that fail,
 * continuing from an archive, saving and deleting archives, super variables, scene switches that
 * keep the player, and how a scene lists, draws and moves its actors. Each test builds an
 * EngineRun, sometimes with extra assets such as a copy of the shipped scene 0 served as scene 1.
 * It then starts a load and waits for the script's load events with run.hear before it asserts
 * anything. variables and setVariables read and write the first three system variables, and
 * assertAt checks an actor's position and direction.
 */
package com.fennorix.engine.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fennorix.engine.EngineRun;
import com.fennorix.engine.EngineRun.Data;
import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.actor.Inventory;
import com.fennorix.engine.actor.Inventory2;
import com.fennorix.engine.actor.PassiveEntity;
import com.fennorix.engine.addin.scene.Scene;
import com.fennorix.engine.addin.ui.UIAddinTest.Recorder;
import com.fennorix.engine.core.map.Viewport;
import com.fennorix.engine.gamedata.Equipment;
import com.fennorix.engine.gamedata.UsableItem;
import com.fennorix.engine.gamedata.ValueRecord;
import com.fennorix.widget.event.CloseEvent;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The script's scene calls on hs_main, on the shipped scene 0 (and copies of it). */
@RunWith(RobolectricTestRunner.class)
public class SceneLoadTest {
	private EngineRun run;

	@After
	public void leave() {
		run.controller.destroy();
	}

	private static byte[] scene0() throws Exception {
		// Read from the source tree, so the same scene can be served again under another scene id.
		return Files.readAllBytes(Paths.get("src/main/assets/scene/0.scn"));
	}

	private int[] variables() {
		int[] values = new int[3];
		for (int i = 0; i < 3; i++)
			values[i] = ((ValueRecord) run.engine.getGameDataAddin().getSystemVariates()[i]).getValue();
		return values;
	}

	private void setVariables(int... values) {
		for (int i = 0; i < 3; i++)
			((ValueRecord) run.engine.getGameDataAddin().getSystemVariates()[i]).setValue(values[i]);
	}

	private static void assertAt(Actor actor, int x, int y, int direction) {
		// attrs 7 and 8 are read as x and y, and attrs 14 as the direction.
		assertEquals(x + "," + y + " " + direction, actor.attrs[7] + "," + actor.attrs[8] + " " + actor.attrs[14]);
	}

	@Test
	public void newGameBuildsTheSceneAtItsShotWithItsOwnPlayerAndClearsTheGameVariables() throws Exception {
		run = new EngineRun();
		GameEngine engine = run.engine;
		// Set before the load, so the assert below shows which of the three variables the new game
		// clears.
		setVariables(5, 6, 7);
		engine.newGameLoad(0);
		run.hear("loaded 0", 1);
		assertTrue(run.heard.contains("progress 100"));
		assertEquals(0, engine.getCurSceneId());
		// The default shot places the player at 160,160 facing direction 1.
		assertAt(engine.getActor(1), 160, 160, 1);
		assertEquals("[5, 0, 0]", java.util.Arrays.toString(variables()));
		assertTrue(engine.isAtInitialState());

		Actor player = engine.getActor(1);
		// Shot 1 builds a new player object at 400,300 facing direction 2.
		engine.newGameLoad(0, 1);
		run.hear("loaded 0", 2);
		assertNotSame(player, engine.getActor(1));
		assertAt(engine.getActor(1), 400, 300, 2);
		// the camera follows the player inside the 640 x 480 map
		run.frames(2);
		// Centring on 400,300 in the 480 x 320 view puts the camera at 160,140. That is inside the
		// map, whose largest possible left is 640 - 480 = 160.
		assertEquals(160 + "," + 140, Viewport.getLeft() + "," + Viewport.getTop());
	}

	@Test
	public void aSceneThatCannotBeReadLeavesTheGameAsItWas() throws Exception {
		run = new EngineRun();
		GameEngine engine = run.engine;
		engine.newGameLoad(0);
		run.hear("loaded 0", 1);
		Actor player = engine.getActor(1);
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> thrown = new ArrayList<Throwable>();
		// Catches anything thrown on any thread during the failed loads; the previous handler is
		// put back below.
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> thrown.add(error));
		// No asset is given for scene 42, so both this load and the switch report "failed".
		engine.newGameLoad(42);
		run.hear("failed", 1);
		engine.switchGameLoad(42, (short) 3, (short) 4, (byte) 2);
		run.hear("failed", 2);
		run.frames(2);
		Thread.setDefaultUncaughtExceptionHandler(handler);
		// Nothing was thrown, and the scene id and the player object are unchanged.
		assertEquals("[]", thrown.toString());
		assertEquals(0, engine.getCurSceneId());
		assertSame(player, engine.getActor(1));
	}

	@Test
	public void continueRestoresTheArchivedGameButNotTheSuperVariables() throws Exception {
		Data gamedata = EngineRun.gamedata(2).s(0).s(3).b(0, 1, 2).s(0, 0, 0);
		EngineRun.item(gamedata.s(1), 0, 0, 10, 0, 7).s(0, 0).b(0).s(1).i(5);
		EngineRun.item(gamedata.s(1), 0, 0, 10).s(0, 0).s(7, -1, -1).b(0).s(0);
		EngineRun.levels(gamedata.s(0).s(1), 99).s(0, 0, 0, 0, 0);
		// The built game data, plus scene 0 served again as scene 1, which is the scene the
		// archive is saved from.
		run = new EngineRun("scene/gamedata/gamedata.bin", gamedata.get(), "scene/1.scn", scene0());
		final GameEngine engine = run.engine;
		engine.newGameLoad(1);
		run.hear("loaded 0", 1);
		final Inventory first = (Inventory) engine.getActor(1);
		final UsableItem goods = engine.getGameDataAddin().getGoods(0);
		final Equipment sword = engine.getGameDataAddin().getEquipment(0);
		run.gl(() -> {
			setVariables(1, 2, 3);
			first.setProperty(14, 250);
			first.customData[1] = 9;
			Inventory2.getInstance().setGoodsCapacity(4);
			first.changeGoods(0, 3);
			first.getSlots((byte) 0)[1] = sword;
			engine.saveGameArchive(1);
			return null;
		});
		assertEquals(2, first.props[13]);

		engine.newGameLoad(0);
		run.hear("loaded 0", 2);
		final Inventory player = (Inventory) engine.getActor(1);
		// a new game's bag is empty
		assertEquals(1 + " " + 0 + " " + false, player.props[13] + " " + goods.getCount() + " " + player.hasGoods(goods));
		run.gl(() -> {
			// The state is changed after saving, so the continue has to overwrite it; variable 0
			// keeps 99 because the archive does not hold it.
			setVariables(99, 0, 0);
			player.setProperty(13, 1);
			player.customData[1] = 0;
			player.changeGoods(0, 1);
			player.getSlots((byte) 0)[1] = null;
			return null;
		});
		// Continuing loads scene 1 again and reuses the current player object, filling it from the
		// archive.
		engine.continueGameLoad(1);
		run.hear("loaded 0", 3);
		assertEquals(1, engine.getCurSceneId());
		assertSame(player, engine.getActor(1));
		assertAt(player, 160, 160, 1);
		// the super variable (kind 0) is not in the archive
		assertEquals("[99, 2, 0]", java.util.Arrays.toString(variables()));
		assertEquals(2 + " " + 150 + " " + 9, player.props[13] + " " + player.props[14] + " " + player.customData[1]);
		// 3 is the count at save time, even though it was changed to 1 afterwards.
		assertEquals(3, goods.getCount());
		assertTrue(player.hasGoods(goods));
		assertSame(sword, player.getSlots((byte) 0)[1]);
		// the bag holds what the archive holds: capacity 4, the one goods, no equipment
		ByteArrayOutputStream bag = new ByteArrayOutputStream();
		Inventory2.getInstance().writeTo(new DataOutputStream(bag));
		assertEquals(22, bag.size());

		// No archive 2 was saved, so this continue is heard as failed.
		engine.continueGameLoad(2);
		run.hear("failed", 1);
		// a continue no script hears
		engine.gameLoadHandler = null;
		final Scene before = Scene.getActive();
		engine.continueGameLoad(1);
		// With no handler there is no load event to hear, so the test waits for the active scene
		// to change instead.
		EngineRun.await(() -> Scene.getActive() != null && Scene.getActive() != before);
		engine.setJsGameLoadEventHandler("loaded", "progress", "failed");
	}

	@Test
	public void archivesAreSavedFoundAndDeletedAndSuperVariablesOutliveTheRun() throws Exception {
		run = new EngineRun();
		final GameEngine engine = run.engine;
		engine.newGameLoad(0);
		run.hear("loaded 0", 1);
		run.gl(() -> {
			// Save, check that the archive exists, delete it and check again, all in one engine
			// step.
			assertFalse(engine.gameArchiveExist(3));
			engine.saveGameArchive(3);
			assertTrue(engine.gameArchiveExist(3));
			assertTrue(engine.deleteGameArchive(3));
			assertFalse(engine.gameArchiveExist(3));
			setVariables(77, 8, 9);
			engine.saveSuperSystemVariates();
			return null;
		});
		// A fresh run reads back only what saveSuperSystemVariates stored: 77 in the super
		// variable, and 0 in the other two.
		run.controller.destroy();
		run = new EngineRun();
		assertEquals("[77, 0, 0]", java.util.Arrays.toString(variables()));
	}

	@Test
	public void switchesKeepThePlayerPlaceItOnTheGridAndCloseTheWaitForm() throws Exception {
		// the wait form 7: 100 x 20, no colours, no text, visible, no children
		byte[] wait = new Data().s(100, 20).i(0, 0, 0).b(12).s(0).u("").b(0, 1, 0).get();
		run = new EngineRun("scene/1.scn", scene0(), "ui/7.u", wait);
		final GameEngine engine = run.engine;
		engine.newGameLoad(0);
		run.hear("loaded 0", 1);
		Actor player = engine.getActor(1);
		// Tile 3,4 on a 16-pixel grid gives the position 48,64, facing direction 2.
		engine.switchGameLoad(1, (short) 3, (short) 4, (byte) 2);
		run.hear("loaded 2", 1);
		assertEquals(1, engine.getCurSceneId());
		assertSame(player, engine.getActor(1));
		assertAt(player, 48, 64, 2);

		final List<String> closed = new ArrayList<String>();
		run.gl(() -> {
			// Tile 5,6 gives 80,96. The close listener is added in the same engine step, so it is
			// in place before the load closes wait form 7.
			engine.switchSceneLoad(0, (short) 5, (short) 6, (byte) 3, 7);
			engine.waitForm.addCloseListener(new CloseListener() {
				@Override
				public void onClose(Object sender, CloseEvent event) {
					closed.add("wait");
				}
			});
			return null;
		});
		run.hear("loaded 2", 2);
		assertEquals("[wait]", closed.toString());
		assertEquals(0, engine.getCurSceneId());
		assertSame(player, engine.getActor(1));
		assertAt(player, 80, 96, 3);
	}

	@Test
	public void theSceneAnswersForItsActorsTicksThemAndDrawsThemThroughTheCamera() throws Exception {
		run = new EngineRun();
		final GameEngine engine = run.engine;
		engine.newGameLoad(0, 1);
		run.hear("loaded 0", 1);
		final Actor player = engine.getActor(1);
		assertTrue(player instanceof Inventory);
		assertTrue(engine.getActor(2) instanceof PassiveEntity);
		// Actor counts by kind 0, 1 and 2.
		assertEquals("1 0 1", engine.getActorCount(0) + " " + engine.getActorCount(1) + " " + engine.getActorCount(2));
		// drawn and listed by y: the sign (y 120) behind the player (y 300)
		assertSame(engine.getActor(2), engine.getSceneActor(0));
		assertSame(player, engine.getSceneActor(1));

		final List<String> drawn = run.gl(() -> {
			Recorder recorder = new Recorder();
			// Repainted first, so that draw records the whole scene.
			engine.getSceneAddin().getCurrentScene().repaint();
			engine.getSceneAddin().getCurrentScene().draw(recorder);
			return recorder.calls;
		});
		// camera at 160, 140: the player's 16 x 24 box above its feet, the sign, the first tile and the right wall
		assertTrue(drawn.toString(), drawn.contains("texture 232,136 from 0,0,16,24") && drawn.contains("texture 72,-36 from 0,0,16,16"));
		// Rows start at 144 in the world, which is 4 on screen, and the map's last column, 624, is
		// at 464.
		assertTrue(drawn.toString(), drawn.contains("texture 0,4 from 0,0,16,16") && drawn.contains("texture 464,4 from 0,0,16,16"));

		// each tick the pending step moves the player down until the wall at row 29 stops it
		run.gl(() -> {
			player.addStep(16);
			return null;
		});
		// Fifteen ticks are more than enough to reach the wall.
		run.frames(15);
		// Row 29 begins at 29 * 16 = 464, so the player's feet stop at 463.
		assertAt(player, 400, 463, 2);
		// The camera stops at 480 - 320 = 160, the map's bottom edge.
		assertEquals(160, Viewport.getTop());
	}
}

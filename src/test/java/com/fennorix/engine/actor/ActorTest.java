package com.fennorix.engine.actor;

import static com.fennorix.engine.EngineRun.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fennorix.engine.EngineRun;
import com.fennorix.engine.EngineRun.Data;
import com.fennorix.engine.addin.ui.Label;
import com.fennorix.engine.addin.ui.Panel;
import com.fennorix.engine.addin.ui.UIAddinTest.Recorder;
import com.fennorix.engine.core.map.LocationKind;
import com.fennorix.engine.game.GameEngine;
import com.fennorix.engine.gamedata.Equipment;
import com.fennorix.engine.gamedata.UsableItem;
import com.fennorix.platform.b.Graphics;
import com.fennorix.widget.Control;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Actors in scene 1 as the engine builds it: a 20 x 15 map with a wall down column 10; the player
 * (1) at 40, 40 facing right, a passive blocker (2) at 40, 104, a troop (3) at 120, 200 facing
 * left and a bag (4) at 104, 200. Animation 1: groups 0 idle (frames 0-3 by direction), 1 hit, 2
 * dodge, 3 death, 4 attack (frame 7: hits 40 pixels ahead, knockback 8, groups dodge 2, hit 1,
 * death 3) and 5 an effect of two cells.
 */
@RunWith(RobolectricTestRunner.class)
public class ActorTest {
	private EngineRun run;
	private GameEngine engine;
	private Inventory player;
	private Actor blocker;
	private Troop troop;
	private Actor bag;

	/**
	 * Every test must call start() first. Otherwise run is null here.
	 */
	@After
	public void leave() {
		run.controller.destroy();
	}

	private void start() throws Exception {
		int[] walls = new int[15];
		for (int row = 0; row < 15; row++)
			walls[row] = row * 20 + 10;
		Data scene = EngineRun.scene("", 20, 15, walls, new int[] { 0, 1, 2, 3, 0 }, new int[] { 4, 4, 4, 4, 0 }, new int[] { 5, 5, 5, 5, 0 },
				new int[] { 6, 6, 6, 6, 0 }, new int[] { 7, 7, 7, 7, 0 }, new int[] { 8, 8, 8, 8, 0 }).s(4);
		// The attrs by index are 7, 8 position, 9 group, 11 frame, 12 team, 14 direction, 17
		// respawn speed and 18 flags, as the tests read them.
		EngineRun.actor(scene, 0, new int[2], null, 0, 1, 1, -8, -24, 16, 24, 40, 40, 0, 1, 0, 0, 0, 3, 4, 3, -1, 1113, 0);
		EngineRun.actor(scene, 2, new int[0], null, 2, 2, 1, -8, -24, 16, 24, 40, 104, 0, 1, 0, 1, 0, 1, 0, 1, -1, 25, 0);
		EngineRun.actor(scene, 1, new int[0], null, 1, 3, 1, -8, -24, 16, 24, 120, 200, 0, 1, 0, 1, 0, 2, 4, 2, -1, 1113, 0);
		// The closing s(0) writes no events.
		EngineRun.actor(scene, 3, new int[0], null, 3, 4, 1, -8, -24, 16, 24, 104, 200, 0, 1, 0, 1, 0, 2, 0, 2, -1, 25, 0).s(0);
		// digits: groups 0 (damage) and 3 (combo), frame n a 1 x 1 glyph from x n of d.png
		Data digits = new Data().s(1).u("d.png").s(4, 10);
		for (int digit = 0; digit < 10; digit++)
			digits.s(1, 0, digit, 0, 1, 1, 0, 0, 1).b(0);
		digits.s(0, 0, 10);
		for (int digit = 0; digit < 10; digit++)
			digits.s(1, 0, digit, 0, 1, 1, 0, 0, 1).b(0);
		// one equipment type of 2 slots; every number style digit group 0 drawn 30 above the actor
		Data gamedata = new Data().i(1).s(0, 0).b(1).i(2);
		for (int style = 0; style < 9; style++)
			gamedata.s(1, -1, -1, 0, -30);
		gamedata.s(30, 0).s(3).b(0, 1, 2).s(0, 0, 0);
		// a sword (+20 max HP, +5 attack); goods 0 (+30 HP) and 1, made of two of goods 0
		EngineRun.item(gamedata.s(1), 0, 0, 10, 0, 20, 0, 0, 0, 5).s(0, 0).b(0).s(1).i(5);
		EngineRun.item(gamedata.s(2), 0, 0, 10, 30).s(0, 0).s(7, -1, -1).b(0).s(0);
		EngineRun.item(gamedata, 1, 0, 10).s(1, 1).b(1).s(0).i(2).i(0, 0, 0, 0).s(0).s(7, -1, -1).b(0).s(0);
		// the player's levels 1 to 3; the troop's table: HP 50 + 10 a level, defence 10, its bar sprite 0
		EngineRun.levels(gamedata.s(0).s(1), 3).s(1).b(1, 0, 0).i(0, 0).s(1).b(0, 0).i(0, 0, 10, 50, 0, 0, 10, 50);
		for (int row = 2; row < 19; row++)
			gamedata.i(0, 0, 0, row == 6 ? 10 : 0);
		// the bar: a 20 x 3 gauge 30 above the troop
		gamedata.s(0, 0, 1).b(0).s(30, -1, 0).i(0xFF00FF00, 0xFFFFFFFF).s(20, 3).s(0);
		byte[] png = Files.readAllBytes(Paths.get("src/main/assets/scene/ground.png"));
		run = EngineRun.play(scene.get(), "scene/gamedata/gamedata.bin", gamedata.get(), "scene/gamedata/animation.bin", digits.get(),
				"scene/gamedata/d.png", png, "scene/gamedata/path.bin", new Data().s(1, 1, 4, 0, -8, -8, -8, 0, 0, 4, 4).get());
		engine = run.engine;
		// The type bytes above decide the classes: type 0 builds an Inventory and type 1 a Troop.
		player = (Inventory) engine.getActor(1);
		blocker = engine.getActor(2);
		troop = (Troop) engine.getActor(3);
		bag = engine.getActor(4);
	}

	/** What the scene draws after the work, as the Recorder writes it. */
	private List<String> draw(final Runnable work) throws Exception {
		// The work and the draw share one posted task, so no frame runs between them.
		return run.gl(() -> {
			work.run();
			Recorder recorder = new Recorder();
			engine.getSceneAddin().getCurrentScene().repaint();
			engine.getSceneAddin().getCurrentScene().draw(recorder);
			return recorder.calls;
		});
	}

	@Test
	public void actorsMoveFollowPathsAndTargetsAndStopAtWallsAndActors() throws Exception {
		start();
		final com.fennorix.engine.core.map.Viewport map = player.getMap();
		// The layer 4 tile under the player, 40 / 16 = 2, is marked as occupied.
		assertEquals(1, map.getTile((byte) 4, 2, 2));
		// down at its speed, 4, until the blocker's tile (row 6) stops it
		assertEquals("92,Actor", run.gl(() -> {
			player.setMoveDir((byte) 1);
			for (int i = 0; i < 20; i++)
				player.moveOneStep();
			return player.attrs[8] + "," + player.getMoveResult();
		}));
		// The mark moved with it: 92 / 16 = 5, and the old tile 2 is cleared.
		assertEquals("0 1", map.getTile((byte) 4, 2, 2) + " " + map.getTile((byte) 4, 2, 5));
		// right until the wall down column 10
		assertEquals("156,Map", run.gl(() -> {
			player.setMoveDir((byte) 3);
			for (int i = 0; i < 40; i++)
				player.moveOneStep();
			return player.attrs[7] + "," + player.getMoveResult();
		}));
		// toward a point at speed 10: 8 down, and across 10 * cos, 5.99..., cut to 5
		assertEquals("151,100", run.gl(() -> {
			player.setBaseInfo(15, (short) 10);
			player.moveToward(126, 132);
			return at(player);
		}));
		// path 0 of group 0: steps -8, 0 then -8, 4 then -8, 4, finished at the last
		assertEquals("143,100 135,104 false 127,108 true", run.gl(() -> {
			player.setPath((short) 0, (short) 0);
			player.advanceWaypoint();
			String first = at(player);
			player.advanceWaypoint();
			String second = at(player) + " " + player.isMoveFinished();
			player.advanceWaypoint();
			return first + " " + second + " " + at(player) + " " + player.isMoveFinished();
		}));
		// to a target: one arrival, then the target's group and direction
		final int[] arrivals = { 0 };
		assertEquals("120,60 1 5 2", run.gl(() -> {
			// Thirty updates overshoot the arrival, so the count of 1 shows the callback fires
			// only once.
			player.setTarget((short) 120, (short) 60, (byte) 0, (byte) 2, (short) 0, (short) 5, false, () -> arrivals[0]++);
			for (int i = 0; i < 30; i++)
				player.updateMovement();
			return at(player) + " " + arrivals[0] + " " + player.attrs[9] + " " + player.attrs[14];
		}));
		// against the map's top edge a step or a rise is refused, and the player keeps its tile
		assertEquals("Map 1 1", run.gl(() -> {
			// At y 2 the player is in tile 7, 0 (120 / 16 = 7).
			player.moveTo((short) 120, (short) 2, (byte) 0, (byte) 0, true);
			player.setMoveDir((byte) 0);
			player.moveOneStep();
			String result = player.getMoveResult() + " " + map.getTile((byte) 4, 7, 0);
			player.addStep(-10);
			player.step();
			return result + " " + map.getTile((byte) 4, 7, 0);
		}));
	}

	@Test
	public void framesFollowTheStateTableAndTimedEffectsPlayTheirPassesThenRestore() throws Exception {
		start();
		// Group 0's row gives frame 3 for direction 3.
		assertEquals("0 3 3", player.attrs[9] + " " + player.attrs[14] + " " + player.attrs[11]);
		assertEquals("1 4", run.gl(() -> {
			player.setDirectionMode((byte) 1);
			String facing = player.attrs[11] + "";
			// Group 1's row gives frame 4 in every direction.
			player.setGroup((short) 1);
			return facing + " " + player.attrs[11];
		}));
		// the effect group 5 twice (two cells each), then back to group 1 facing left
		final int[] ended = { 0, 0 };
		final int begun = run.gl(() -> {
			player.startTimedEffect((short) 5, (byte) 3, (byte) 2, (byte) 0, (byte) 2, (short) 0, () -> {
				ended[0]++;
				ended[1] = engine.frameCount;
			});
			return engine.frameCount;
		});
		// Group 5's row gives frame 8 as soon as the effect starts.
		assertEquals(8, player.attrs[11]);
		EngineRun.await(() -> ended[0] > 0);
		// These extra frames show that the end callback runs only once.
		run.frames(3);
		assertEquals(1, ended[0]);
		assertEquals(5, ended[1] - begun);
		assertEquals("1 2 4", player.attrs[9] + " " + player.attrs[14] + " " + player.attrs[11]);
		// a forced tint held for a draw outlasts an unforced one; with none held, an unforced one shows
		final List<String> tints = new ArrayList<String>();
		// Only real tints are recorded, since -1 means none. The proxy returns 0 for int methods
		// because a null would fail to unbox.
		final Graphics tinting = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class[] { Graphics.class }, (proxy, method, args) -> {
			if (method.getName().equals("setSpriteColor") && (Integer) args[0] != -1)
				tints.add(Integer.toHexString((Integer) args[0]));
			return method.getReturnType() == int.class ? 0 : null;
		});
		run.gl(() -> {
			player.setPendingEffect(0xFFFF0000, (byte) 1, true);
			player.setPendingEffect(0xFF00FF00, (byte) 0, false);
			player.drawAt(tinting, 0, 0);
			player.drawAt(tinting, 0, 0);
			player.setPendingEffect(0xFF0000FF, (byte) 0, false);
			player.drawAt(tinting, 0, 0);
			return null;
		});
		assertEquals("[ffff0000, ffff0000, ff0000ff]", tints.toString());
	}

	@Test
	public void attacksHitTheTroopWithAdjustedDamageKnockbackNumbersAndCallbacks() throws Exception {
		start();
		final List<String> heard = new ArrayList<String>();
		List<String> drawn = draw(() -> {
			// The troop at 120 is 20 ahead, within the attack's 40. The blocker placed between
			// them neither stops the hit nor moves.
			player.moveTo((short) 100, (short) 200, (byte) 0, (byte) 3, true);
			blocker.setPosition((short) 110, (short) 200);
			player.setGroup((short) 4);
			player.setListener(count -> heard.add("progress " + count));
			// 40 against defence 10: 40 * 100 / (10 * 6 + 100) = 25
			player.attack((byte) 0, 40, (attacker, target) -> heard.add(attacker + " hit " + target), true, false);
		});
		assertEquals("[actor[1] hit actor[3], progress 1]", heard.toString());
		// The troop's HP goes from 50 to 25, it enters group 1 (hit), and knockback 8 moves it
		// from 120 to 128.
		assertEquals("25 1 128,200", troop.props[0] + " " + troop.attrs[9] + " " + at(troop));
		// the 25 pops up over the troop in digits of the style's group: 2 then 5, 30 above it
		assertTrue(drawn.toString(), drawn.contains("texture 127,170 from 2,0,1,1") && drawn.contains("texture 128,170 from 5,0,1,1"));
		// the second hit kills it: the death group
		run.gl(() -> {
			player.attack((byte) 0, 40, null, true, false);
			return null;
		});
		assertEquals("0 3 1", troop.props[0] + " " + troop.attrs[9] + " " + troop.state);
		assertEquals("110,200 104,200", at(blocker) + " " + at(bag));
	}

	@Test
	public void damageSpreadsWithinItsRangeAndDodgesFollowEvasion() throws Exception {
		start();
		// a spread of 100 per mille: 1000 becomes 900 to 1100, both ends reached
		assertEquals("true true", run.gl(() -> {
			// props[15] is the spread in per mille.
			player.props[15] = 100;
			int min = Integer.MAX_VALUE, max = 0;
			for (int i = 0; i < 400; i++) {
				int value = player.computeDelta(1000);
				min = Math.min(min, value);
				max = Math.max(max, value);
			}
			return (min >= 900 && min < 950) + " " + (max <= 1100 && max > 1050);
		}));
		run.gl(() -> {
			player.moveTo((short) 100, (short) 200, (byte) 0, (byte) 3, true);
			player.setGroup((short) 4);
			// With this evasion the hit is dodged: HP stays 50 and the troop takes group 2.
			troop.props[10] = 10000;
			player.attack((byte) 0, 40, null, true, false);
			return null;
		});
		assertEquals("50 2", troop.props[0] + " " + troop.attrs[9]);
		run.gl(() -> {
			troop.setGroup((short) 0);
			// With the fourth argument false, the same evasion no longer dodges.
			player.attack((byte) 0, 40, null, false, false);
			return null;
		});
		assertEquals("25 1", troop.props[0] + " " + troop.attrs[9]);
	}

	@Test
	public void equipmentAddsAndRemovesItsBonuses() throws Exception {
		start();
		final Equipment sword = engine.getGameDataAddin().getEquipment(0);
		assertEquals("0 120 5", run.gl(() -> {
			// Capacity 2 leaves room in the bag for the sword once it is taken off.
			Inventory2.getInstance().setEquipmentCapacity(2);
			int slot = player.putOnEquipment(sword);
			player.setProperty(0, 120);
			return slot + " " + player.props[0] + " " + player.props[5];
		}));
		assertSame(sword, player.getSlots((byte) 0)[0]);
		assertEquals("100 100 0", run.gl(() -> {
			// Max HP drops back by 20 to 100, and the current 120 is cut to it.
			player.putOffEquipment(sword);
			return player.props[1] + " " + player.props[0] + " " + player.props[5];
		}));
		assertNull(player.getSlots((byte) 0)[0]);
		// with no room in the bag it stays on, bonuses and all, and a second one cannot displace it
		assertEquals("-1 5 1 -1 10", run.gl(() -> {
			player.putOnEquipment(sword);
			// The second put-on takes slot 1 of the type's two slots. A third finds no free slot
			// and returns -1, while attack counts both swords, 10.
			Inventory2.getInstance().setEquipmentCapacity(0);
			String result = player.putOffEquipment(sword) + " " + player.props[5];
			return result + " " + player.putOnEquipment(sword) + " " + player.putOnEquipment(sword) + " " + player.props[5];
		}));
		assertSame(sword, player.getSlots((byte) 0)[0]);
	}

	@Test
	public void levelsRiseAlongTheCurveCarryTheRestAndStopAtTheTop() throws Exception {
		start();
		// 1000 points: 100 to level 2, 200 to level 3, then the top, where 300 a step is still spent; the level-up flag is set
		assertEquals("3 100 120 30 -1 2048", run.gl(() -> {
			// 1000 - 100 - 200 - 300 - 300 leaves 100, and level 9 is held to the table's top, 3.
			player.setProperty(14, 1000);
			player.setProperty(13, 9);
			return player.props[13] + " " + player.props[14] + " " + player.props[1] + " " + player.props[3] + " " + player.checkLevelUp() + " "
					+ (player.attrs[18] & 2048);
		}));
		// the troop's table: level 2 gives 50 + 2 x 10 HP, refilled
		assertEquals("70 70", run.gl(() -> {
			troop.setProperty(13, 2);
			return troop.props[0] + " " + troop.props[1];
		}));
	}

	@Test
	public void theBagAddsConsumesRemovesAndSynthesizesWithinItsCapacitiesAndShowsInPanels() throws Exception {
		start();
		final UsableItem potion = engine.getGameDataAddin().getGoods(0), elixir = engine.getGameDataAddin().getGoods(1);
		final Equipment sword = engine.getGameDataAddin().getEquipment(0);
		final Panel panel = new Panel();
		for (int i = 0; i < 3; i++)
			panel.addControl(new Label());
		// a bag read back from before the potions came holds none
		assertEquals(0, (int) run.gl(() -> {
			// The bag is a single shared instance, so each block works on what the earlier ones
			// left.
			Inventory2 bag = Inventory2.getInstance();
			ByteArrayOutputStream saved = new ByteArrayOutputStream();
			bag.setGoodsCapacity(1);
			bag.writeTo(new DataOutputStream(saved));
			bag.addGoods(potion, 2);
			bag.readFrom(new DataInputStream(new ByteArrayInputStream(saved.toByteArray())));
			return potion.getCount();
		}));
		assertEquals("0 -1 3 1 true", run.gl(() -> {
			Inventory2 bag = Inventory2.getInstance();
			bag.setGoodsCapacity(1);
			bag.setEquipmentCapacity(1);
			String result = bag.addGoods(potion, 3) + " " + bag.addGoods(elixir, 1);
			// The elixir is refused with -1 because the one goods slot is taken. consumeGoods
			// answers the count left, 1.
			return result + " " + potion.getCount() + " " + bag.consumeGoods(potion, 2) + " " + bag.hasGoods(potion);
		}));
		// full, the bag still takes more potions, but has no room for an elixir that leaves some: nothing is used up
		assertEquals("0 none 0 potion 3", run.gl(() -> {
			Inventory2 bag = Inventory2.getInstance();
			String result = bag.addGoods(potion, 2) + (bag.synthesize(potion) == null ? " none " : " elixir ") + elixir.getCount() + " potion " + potion.getCount();
			bag.consumeGoods(potion, 2);
			return result;
		}));
		assertEquals("elixir 1 potion 0", run.gl(() -> {
			Inventory2 bag = Inventory2.getInstance();
			// After the additions and uses above, two potions are held, exactly what one elixir
			// takes.
			bag.setGoodsCapacity(2);
			bag.addGoods(potion, 1);
			return (bag.synthesize(potion) == elixir ? "elixir " : "none ") + elixir.getCount() + " potion " + potion.getCount();
		}));
		assertEquals("0 -1 true 0", run.gl(() -> {
			Inventory2 bag = Inventory2.getInstance();
			// Equipment capacity 1: the second add fails until the first sword is removed.
			return bag.addEquipment(sword) + " " + bag.addEquipment(sword) + " " + bag.removeEquipment(sword) + " " + bag.addEquipment(sword);
		}));
		run.gl(() -> {
			player.resetGoodsUI(panel, 0, 0, (short) -1);
			return null;
		});
		Control slot = (Control) panel.getControls().get(0);
		// Slot 0 shows the elixir's count, and slot 1 stays blank.
		assertEquals("1", slot.getText());
		assertSame(elixir, slot.getTag());
		assertNull(((Control) panel.getControls().get(1)).getTag());
		// used up, the elixir leaves its slot blank; one more fills it again
		assertSame(elixir, run.gl(() -> {
			player.dropGoods(elixir, 1, slot);
			player.addGoods(elixir, 1, panel, 0, 0);
			return slot.getTag();
		}));
		// dropping goods it does not hold frees no room
		assertEquals("0 -1", run.gl(() -> {
			Inventory2 bag = Inventory2.getInstance();
			bag.setGoodsCapacity(1);
			return bag.consumeGoods(potion, 1) + " " + bag.addGoods(potion, 1);
		}));
	}

	@Test
	public void troopsTakeSidesShowTheirBarAndCopyFromTheirTemplate() throws Exception {
		start();
		run.gl(() -> {
			player.attrs[12] = 1;
			return null;
		});
		// Both are on team 1, yet the answer depends on which side asks.
		assertEquals("false true", troop.isSameTeam(player) + " " + player.isSameTeam(troop));
		// the bar: 20 wide at full HP, 30 above the troop, drawn from the camera at 0, 0
		assertTrue(draw(() -> {}).contains("fill 110,170,20,3 #ff00ff00"));
		// At 25 of 50 HP the bar is half as wide, 10.
		assertTrue(draw(() -> troop.setPropertyValue(0, 25, false)).contains("fill 110,170,10,3 #ff00ff00"));
		// a copy of the template, placed, inactive, ranked by its template
		Troop copy = run.gl(() -> (Troop) troop.clone());
		assertNotSame(troop, copy);
		// The copy keeps the source's place and HP, records id 3 and has flag 8 set.
		assertEquals(at(troop) + " 25 3 8", at(copy) + " " + copy.props[0] + " " + copy.sourceId + " " + (copy.attrs[18] & 8));
		assertTrue(copy.isSameTeam(troop));
		// a troop with a respawn speed leaves the world at the end of its tick, at that speed
		run.gl(() -> {
			troop.attrs[17] = 1;
			return null;
		});
		run.frames(2);
		assertTrue(troop.isRemoved());
		assertFalse(engine.getSceneAddin().getCurrentScene().getActors().contains(troop));
		assertEquals(8, troop.getSpeed());
	}
}

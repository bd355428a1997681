package com.fennorix.engine.core.script;

import static com.fennorix.engine.EngineRun.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fennorix.engine.EngineRun;
import com.fennorix.engine.EngineRun.Data;
import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.addin.condition.ConditionAddin;
import com.fennorix.engine.addin.scene.Scene;
import com.fennorix.engine.core.effect.EffectDispatcher;
import com.fennorix.engine.core.effect.EffectEntry;
import com.fennorix.engine.game.GameEngine;
import com.fennorix.engine.gamedata.ValueRecord;
import com.fennorix.widget.MouseState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Wrapper;
import org.robolectric.RobolectricTestRunner;

/**
 * Rules and events of a scene, from the bytes the scene holds (EngineRun.scripted: the player 1 at
 * 40, 40, actor 2 at 48, 40 touching it, Inventory 3 at 60, 40). Condition tests give actor 2 one
 * rule per condition that sets its custom value n to 1 while the condition holds; command tests
 * run commands once each time the test sets a custom value to 1.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptRulesTest {
	private EngineRun run;
	private GameEngine engine;
	private Actor player, second, third;

	@After
	public void leave() {
		run.controller.destroy();
	}

	/**
	 * The first byte of a rule list is its count; each holds or once call adds one rule.
	 */
	private static Data rules(int count) throws Exception {
		return new Data().b(count);
	}

	/** A rule that sets custom value var to 1 while the condition (type, then its data) holds. */
	private static Data holds(Data rules, int var, Data condition) throws Exception {
		// The command after the condition is type 11, the custom value command the command tests
		// use, aimed at the actor itself (-1).
		return rules.b(1).raw(condition.get()).b(1, 11).s(-1, var).b(1).i(1, 0);
	}

	/** A rule that runs the commands (each type, then its data) once each time custom value var is set to 1. */
	private static Data once(Data rules, int var, Data... commands) throws Exception {
		// Condition type 7 tests the actor's own custom value var == 1. The command count includes
		// the reset that is added after the caller's commands.
		rules.b(1, 7).s(-1, var).b(0).i(1).b(commands.length + 1);
		for (Data command : commands)
			rules.raw(command.get());
		// The last command sets var back to 0, so the rule runs once per set and fire can tell
		// when it has run.
		return rules.b(11).s(-1, var).b(1).i(0, 0);
	}

	private static Data c(int type) throws Exception {
		return new Data().b(type);
	}

	private void start(int[] custom1, Data rules1, int[] custom2, Data rules2, byte[] events, Object... files) throws Exception {
		// A lone zero byte is a rule list with a count of 0; events default to two zero bytes.
		run = EngineRun.scripted(custom1, rules1 == null ? new byte[1] : rules1.get(), custom2, rules2 == null ? new byte[1] : rules2.get(),
				new int[8], events == null ? new byte[2] : events, files);
		engine = run.engine;
		player = engine.getActor(1);
		second = engine.getActor(2);
		third = engine.getActor(3);
	}

	/** Starts with actor 2's condition rules and gives its first custom values after a few ticks. */
	private String conditions(Data rules, int count, int... custom) throws Exception {
		// Pads the values out to the 10 custom values actor 2 is given.
		int[] values = Arrays.copyOf(custom, 10);
		start(new int[8], null, values, rules, null);
		return results(count);
	}

	private String results(int count) throws Exception {
		// Three frames give every condition rule time to run.
		run.frames(3);
		return run.gl(() -> Arrays.toString(Arrays.copyOf(second.customData, count)));
	}

	/** Sets the custom value of the actor to 1 and waits until its rule has run. */
	private void fire(final Actor actor, final int... vars) throws Exception {
		run.gl(() -> {
			for (int var : vars)
				actor.customData[var] = 1;
			return null;
		});
		// Waits on the first value only, because its reset is the rule's last command.
		EngineRun.await(() -> actor.customData[vars[0]] == 0);
	}

	@Test
	public void valuesAgainstThresholds() throws Exception {
		Data rules = rules(6);
		holds(rules, 0, c(3).s(1).b(0, 5).i(100)); // the player's HP (props 0) >= 100
		holds(rules, 1, c(3).s(1).b(0, 4).i(100)); // > 100
		holds(rules, 2, c(7).s(-1, 8).b(0).i(3)); // its own custom value 8 == 3
		holds(rules, 3, c(17).s(1).b(1, 0).i(100)); // the player's stat 1 (HP) == 100
		holds(rules, 4, c(18).s(1).b(7, 2).s(41)); // the player's x < 41
		holds(rules, 5, c(18).s(1).b(19, 0).s(2)); // the player's level == 2
		// The ninth value is custom 8 = 3. HP is 100, so >= holds and > does not; x 40 is below
		// 41; the level is not 2.
		assertEquals("[1, 0, 1, 1, 1, 0]", conditions(rules, 6, 0, 0, 0, 0, 0, 0, 0, 0, 3));
	}

	@Test
	public void valuesOfTwoAndThreeActors() throws Exception {
		Data rules = rules(4);
		holds(rules, 0, c(13).s(1).b(0).s(7).b(2).s(2).b(0).s(7)); // player x < actor 2's x
		holds(rules, 1, c(13).s(1).b(0).s(7).b(4).s(2).b(0).s(7)); // player x > actor 2's x
		// player x + actor 2's x == 88
		holds(rules, 2, c(5).s(1).b(0).s(7).b(0).s(2).b(0).s(7).b(1).i(0).b(0).s(-1).b(4).s(0).b(0).i(88));
		// the index 7 (kind 4) times the constant 6 > system variable 0 (kind 3)
		holds(rules, 3, c(5).s(-1).b(4).s(7).b(2).s(-1).b(0).s(0).b(0).i(6).b(4).s(-1).b(3).s(0).b(1).i(0));
		// 40 < 48 holds, 40 > 48 does not, and 40 + 48 is 88.
		assertEquals("[1, 0, 1, 1]", conditions(rules, 4));
	}

	@Test
	public void flagAndVariableBits() throws Exception {
		Data rules = rules(4);
		holds(rules, 0, c(6).s(1).b(4, 1)); // the player's flag 16 (visible)
		holds(rules, 1, c(6).s(1).b(1, 1)); // flag 2
		holds(rules, 2, c(14).b(1).s(-1, 9, 0, 1).b(1)); // bit 1 of its custom value 9 (2)
		holds(rules, 3, c(14).b(0).s(-1, 0, 4, 0).b(1)); // bit 0 of the constant 4
		// Custom 9 is 2, so bit 1 is set; 4 has bit 0 clear.
		assertEquals("[1, 0, 1, 0]", conditions(rules, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2));
	}

	@Test
	public void stateModeAnimationVisibilityAndRelation() throws Exception {
		Data rules = rules(6);
		holds(rules, 0, c(16).s(1, 1).b(1)); // the player's state is 1
		holds(rules, 1, c(9).s(1).b(3)); // its mode (facing) is 3
		holds(rules, 2, c(11).s(1).b(1)); // its animation has played to its end
		holds(rules, 3, c(19).s(2).b(0)); // actor 2 is not visible
		holds(rules, 4, c(0).b(1)); // actor 2 touches the player
		holds(rules, 5, c(9).s(1).b(2)); // the player's mode is 2
		// Actor 2 is visible, so rule 3 stays 0. The player's mode is 3, not 2.
		assertEquals("[1, 1, 1, 0, 1, 0]", conditions(rules, 6));
	}

	@Test
	public void lastMoveAreasAndTiles() throws Exception {
		// The count of 8 includes this rule. No rule sets custom 0, so it stays 0.
		Data rules = rules(8).b(0, 1, 10, 2); // each tick actor 2 steps left into the player's tile
		holds(rules, 1, c(8).s(-1).b(1, 2)); // its last move was stopped by an actor
		holds(rules, 2, c(8).s(-1).b(1, 1)); // by the map
		holds(rules, 3, c(2).s(1, 2).b(4, 6, 1)); // the player's collision box meets actor 2's
		holds(rules, 4, c(2).s(1, -1).b(0, 5, 1)); // the player's point lies in the map
		holds(rules, 5, c(4).s(-1, 8, 9).b(0, 0, 1)); // the wall tile at custom values 8, 9 (10, 0) is 1
		holds(rules, 6, c(12).s(-1, 6, 0).b(0, 0, 1)); // the tile 6 right of actor 2 is a wall
		holds(rules, 7, c(2).s(1, -1).b(0, 4, 1)); // the player is in the view
		// Custom 8 and 9 are 10 and 0, for rule 5.
		assertEquals("[0, 1, 0, 1, 1, 1, 0, 1]", conditions(rules, 8, 0, 0, 0, 0, 0, 0, 0, 0, 10, 0));
	}

	@Test
	public void engineAngleMouseAndKeys() throws Exception {
		Data rules = rules(5);
		holds(rules, 0, c(1).s(90, 180).b(1)); // the engine angle in [90, 180)
		holds(rules, 1, c(1).s(300, 30).b(1)); // in [300, 360) or [0, 30)
		holds(rules, 2, c(10).s(1).b(1)); // the pointer is pressed on the player
		holds(rules, 3, c(15).b(16, 0, 1)); // key 16 (mask 65536) is down
		holds(rules, 4, c(15).b(0, 0, 1)); // key 0 is down
		start(new int[8], null, new int[10], rules, null);
		run.gl(() -> {
			// 2 radians is about 114.6 degrees: inside [90, 180), outside [300, 360) and [0, 30).
			engine.setAngleRadians(2.0);
			MouseState mouse = new MouseState();
			// The press at 40, 37 lands on the player, which stands at 40, 40.
			mouse.setX(40);
			mouse.setY(37);
			engine.gameTouch(null, mouse);
			// 65536 is 1 << 16, which is key 16; key 0 stays up.
			engine.keyPressed(65536);
			return null;
		});
		assertEquals("[1, 0, 1, 1, 0]", results(5));
	}

	@Test
	public void variableCommandsDamageSlotsAndConditionalModify() throws Exception {
		Data rules = once(rules(1), 0, c(11).s(-1, 1).b(0).i(5, 0), c(11).s(-1, 2).b(2).i(3, 5), c(11).s(-1, 3).b(4).i(2, 0),
				// custom 4 = the player's HP - 30; system variable 1 = the index 12 * 3
				c(1).s(-1).b(2).s(4).b(0).s(1).b(1).s(0).b(1).i(30), c(1).s(0).b(3).s(1).b(0).s(0).b(4).s(12).b(2).i(3),
				// the actor touching actor 2, the player, goes to its custom values 4, 5 (64, 48), its custom 0 set to 9
				c(0).s(-1, 0).b(1).i(9, 0).b(1).s(4, 5));
		start(new int[] { 0, 0, 0, 0, 64, 48, 0, 0 }, null, new int[10], rules, null);
		fire(second, 0);
		// Custom 2 takes a random value from 3 to 5.
		int random = second.customData[2];
		assertTrue(random >= 3 && random <= 5);
		// Custom 0 is back to 0 after the reset, and 70 is HP 100 - 30.
		assertEquals("[0, 5, " + random + ", -2, 70]", Arrays.toString(Arrays.copyOf(second.customData, 5)));
		// System variable 1 is 12 * 3.
		assertEquals(36, ((ValueRecord) engine.getGameDataAddin().getSystemVariates()[1]).getValue());
		assertEquals("64,48 9 16", at(player) + " " + player.customData[0] + " " + (player.attrs[18] & 16));
		assertEquals(1, player.getMap().getTile((byte) 4, 4, 3));
	}

	@Test
	public void movementCommandsStepKnockFollowWaypointsAndTheMouse() throws Exception {
		Data rules = rules(5);
		once(rules, 0, c(10).b(1)); // a step down
		once(rules, 1, c(4)); // knocked along the engine angle
		once(rules, 2, c(5).s(-1).b(4).s(0).s(-1).b(4).s(0)); // path 0 of group 0
		once(rules, 3, c(8).s(-1)); // its next waypoint
		rules.b(0, 1, 6).s(-1); // toward the pointer while pressed
		start(new int[8], rules, new int[10], null, null);
		fire(player, 0);
		// The step down moves the player 4, from 40, 40.
		assertEquals("40,44", at(player));
		run.gl(() -> {
			engine.setAngleRadians(0);
			return null;
		});
		fire(player, 1);
		// At angle 0 the knock moves the player 4 to the right.
		assertEquals("44,44", at(player));
		// Sets both values, but only custom 2 is awaited.
		fire(player, 2, 3);
		assertEquals("36,44", at(player));
		final MouseState mouse = new MouseState();
		mouse.setX(76);
		mouse.setY(44);
		run.gl(() -> {
			engine.gameTouch(null, mouse);
			return null;
		});
		EngineRun.await(() -> player.attrs[7] == 76);
		mouse.setState(1);
		run.frames(3);
		// Three more frames with the pointer pressed leave the player at 76, 44.
		assertEquals("76,44", at(player));
	}

	@Test
	public void combatAndEffectCommandsPayHitBoostSelectAndTrigger() throws Exception {
		Data rules = rules(5);
		once(rules, 0, c(3).b(0).s(7).b(0).s(1).s(0)); // attack at custom 7 % of attack, record 1
		once(rules, 1, c(12).s(3, 6)); // actor 3 gains its custom 6 % of the player's experience
		once(rules, 2, c(2).b(0, 0).s(2, 3, -1, 2, -1).b(2).s(5).b(0)); // custom 5 = actors 2 to 3
		once(rules, 3, c(2).b(2, 0).s(1, 1, -1, 0, -1).b(0).s(0).b(0)); // from each picked foe: actor 1
		once(rules, 4, c(13).s(2)); // actor 2 is triggered
		// Custom 7 is 50, the percentage of the attack used.
		start(new int[] { 0, 0, 0, 0, 0, 0, 0, 50 }, rules, new int[10], null, null);
		run.gl(() -> {
			third.customData[6] = 50;
			// Attack 40 (props 5) and experience 80 (props 14).
			player.props[5] = 40;
			player.props[14] = 80;
			player.setGroup((short) 4);
			return null;
		});
		// 50 % of 40 hits actor 3 for 20; the record's cost, 5, comes off the player's MP (20) and its 7 is added to the HP
		fire(player, 0);
		assertEquals("87 15", third.props[0] + " " + player.props[2]);
		fire(player, 1);
		// 50 % of the player's 80 experience.
		assertEquals(40, third.props[14]);
		final EffectDispatcher dispatcher = (EffectDispatcher) engine.getComponent(9);
		fire(player, 2);
		// Custom 5 holds the 2 picked actors, and there is one effect entry for each.
		assertEquals("2 2", player.customData[5] + " " + dispatcher.getEntries().size());
		fire(player, 3);
		List<EffectEntry> entries = dispatcher.getEntries();
		// Picking from each foe leaves a single entry, for the player.
		assertEquals("1 true", entries.size() + " " + (entries.get(0).getActor() == player));
		fire(player, 4);
		entries = dispatcher.getEntries();
		// The trigger adds actor 2 as the second entry, and it is active.
		assertSame(second, entries.get(1).getActor());
		assertTrue(entries.get(1).isActive());
	}

	@Test
	public void effectsAndScriptCalls() throws Exception {
		final List<String> heard = new ArrayList<String>();
		Data rules = rules(2);
		once(rules, 0, c(7).s(-1).b(0).s(4)); // play group 4 on itself
		once(rules, 1, c(9).i(0)); // call the script function of text line 0
		start(new int[8], rules, new int[10], null, null, "characters/text.txt", "probe, this, 5, true, false, word\n".getBytes("UTF-8"));
		engine.getJsBridge().register("probe", new BaseFunction() {
			@Override
			public Object call(org.mozilla.javascript.Context context, Scriptable scope, Scriptable self, Object[] args) {
				for (Object arg : args)
					heard.add(String.valueOf(arg instanceof Wrapper ? ((Wrapper) arg).unwrap() : arg));
				return null;
			}
		});
		fire(player, 0);
		// attrs 9 holds the played group, 4.
		assertEquals(4, player.attrs[9]);
		fire(player, 1);
		assertEquals("[actor[1], 5, true, false, word]", heard.toString());
	}

	@Test
	public void eventActionsClipWidenTheViewMoveActorsAndWaitThenTheEngineHearsTheEnd() throws Exception {
		// actor 2, trigger 4 (always): clip 10, 20, 90 x 80 (the actors' bounds too); widen the view by 5, 6, 7, 8; the
		// player walks to 40, 80 at speed 2 (the event waits); no clip
		byte[] events = new Data().s(1, 2).b(4).s(4).b(0, 1).s(10, 20, 90, 80).b(2).s(5, 6, 7, 8)
				.b(1).s(1, 1, 2, 40, 80).b(3, 3).s(0, 0).b(0).b(0, 0).get();
		start(new int[8], null, new int[10], null, events);
		final Scene scene = engine.getSceneAddin().getCurrentScene();
		// Waits until the walk is under way, while the clip and the wider view still hold.
		EngineRun.await(() -> player.attrs[8] > 60);
		assertEquals("10,20 90x80", run.gl(() -> scene.getBounds().x + "," + scene.getBounds().y + " " + scene.getBounds().width + "x" + scene.getBounds().height));
		// 480 + 5 + 7 = 492 wide and 320 + 6 + 8 = 334 high, shifted by -5, -6.
		assertEquals("-5,-6 492x334", run.gl(() -> scene.getViewport().getBounds().x + "," + scene.getViewport().getBounds().y + " "
				+ scene.getViewport().getBounds().width + "x" + scene.getViewport().getBounds().height));
		assertTrue(!engine.isAtInitialState());
		// the end of the event reaches the engine: it waits in state 1 for the skip key
		EngineRun.await(() -> scene.getBounds() == null);
		assertEquals("40,80", at(player));
		// Three more frames do not end the wait without the key.
		run.frames(3);
		assertTrue(!engine.isAtInitialState());
		// 65536 is the skip key here.
		engine.keyPressed(65536);
		EngineRun.await(() -> engine.isAtInitialState());
	}

	@Test
	public void theConditionHubAnswersItsCodes() throws Exception {
		start(new int[8], null, new int[10], null, null);
		final ConditionAddin hub = (ConditionAddin) engine.getComponent(5);
		final MouseState mouse = new MouseState();
		// 48, 37 lies on actor 2, which stands at 48, 40.
		mouse.setX(48);
		mouse.setY(37);
		// These four are read in the same GL call as the touch and the key, before any frame runs.
		String before = run.gl(() -> {
			engine.gameTouch(null, mouse);
			engine.keyPressed(65536);
			return hub.test(0, second) + " " + hub.test(0, third) + " " + hub.test(0, player) + " " + hub.test(1, second);
		});
		// The rest are read two frames later.
		run.frames(2);
		assertEquals("true false false false true true false true true true false false", run.gl(() -> before + " " + hub.test(1, second)
				+ " " + hub.test(4, third) + " " + hub.test(5, second) + " " + hub.test(5, third) + " " + hub.test(2, player)
				+ " " + hub.test(3, second) + " " + hub.test(3, third) + " " + hub.test(7, second)));
	}
}

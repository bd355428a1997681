/*
 * Drives the game engine's numbered states under Robolectric. Each game is built from a scene,
 * game data, a text file, three form files and a main.js script through EngineRun. A test steps
 * frames with run.frames and reads engine.currentState inside run.gl. start() sets run and engine
 * for the helpers state(), key(), shows() and pages(), and every test calls start, directly or
 * through pages, before leave() destroys the controller. A dialog's content is checked by painting
 * its form into a Recorder and keeping only the text and texture calls. The expected strings
 * therefore carry each draw's text, position, alignment and colour.
 */
package com.fennorix.engine.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.fennorix.engine.EngineRun;
import com.fennorix.engine.EngineRun.Data;
import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.addin.ui.Form;
import com.fennorix.engine.addin.ui.Label;
import com.fennorix.engine.addin.ui.Panel;
import com.fennorix.engine.addin.ui.UIAddin;
import com.fennorix.engine.addin.ui.UIAddinTest.Recorder;
import com.fennorix.engine.core.map.Viewport;
import com.fennorix.engine.core.script.command.ActorActionCommand;
import com.fennorix.engine.gamedata.ItemData;
import com.fennorix.platform.entry.GameEntry;
import com.fennorix.widget.Control;
import com.fennorix.widget.PaintContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The engine's cutscene and dialog states in a 40 x 30 scene whose player (1) stands at 40, 40
 * with portrait group 1, entered as the scene's events and the script enter them.
 */
@RunWith(RobolectricTestRunner.class)
public class StatesTest {
	/**
	 * The bracketed colour marker around "red key" must not be painted; the first test expects
	 * "red key" drawn in the marker's colour and no "[0X" anywhere in the calls.
	 */
	private static final String TEXT = "Take the [0XFFFF0000]red key[\\] and go north to the old gate. It opens at dawn.";
	/**
	 * The green run is long enough to cross a line end in dialog 5's text box, and the whole text
	 * is long enough for a second page that begins with "ack over the river".
	 */
	private static final String RUNS = "Two [0XFF00FF00]green runs over the line end[\\] and on to the far hills and back over the river";
	/** The test's main.js: the script hands a shown message's or shop's controls to its state. */
	private static final String SCRIPT = "function main() { hs_main.setJsNotifyUpdateUIEventHandler('onUpdateUI'); hs_main.showGameEngineForm(); hs_main.newGameLoad(0); }\n"
			+ "function onUpdateUI() {}\nfunction onDialogShown(dialog, state) {\n"
			+ "  if (state == 9) hs_main.setNoInteractiveDialogForm(2, dialog, dialog.getControl(0), dialog.getControl(1));\n"
			+ "  else if (state == 11) hs_main.setShoppingForm(dialog.getControl(0), dialog.getControl(1), 4, 4);\n}\n";
	/**
	 * Set by start() and used by every helper; it stays null until start() runs.
	 */
	private EngineRun run;
	private GameEngine engine;

	/**
	 * Destroying the controller after each test means the next test builds a fresh EngineRun.
	 */
	@After
	public void leave() {
		run.controller.destroy();
	}

	/** A form file: a root of the size and its children, each a type (0 panel, 1 label, 2 text box), left, top, width, height and its own children. */
	private static byte[] form(int width, int height, int[]... children) throws Exception {
		// The root takes the form's size and its child count, and each child then writes its type
		// and bounds. Any entries after the fifth become that child's own label children, each
		// placed at entry * 50 across and sized 40 x 20. For example, { 0, 0, 30, 200, 20, 0, 1 }
		// gives a panel with two labels at x 0 and x 50.
		Data data = props(new Data().s(width, height), children.length);
		for (int[] child : children) {
			// child.length - 5 is the number of grandchild entries that the inner loop writes.
			props(data.b(child[0]).s(child[1], child[2], child[3], child[4]), child.length - 5);
			for (int i = 5; i < child.length; i++)
				props(data.b(1).s(child[i] * 50, 0, 40, 20), 0);
		}
		return data.get();
	}

	/**
	 * The same property block goes on every control, and only the trailing child count varies. The
	 * first colour is the back fill that the interactive-dialog test finds painted as #ff000040.
	 */
	private static Data props(Data data, int children) throws Exception {
		return data.i(0xFF000040, 0xFFFFFFFF, 0xFFFFFFFF).b(12).s(1).u("").b(0, 1, children);
	}

	/** Starts the game in the scene with its events, as a new game; the game data has a speaker, a good, an equipment and a shop. */
	private void start(byte[] events) throws Exception {
		// Tests that do not pass their own message text get TEXT.
		start(events, TEXT);
	}

	private void start(byte[] events, String text) throws Exception {
		Data scene = EngineRun.scene("scene/t.ani", 40, 30, new int[0], new int[] { 0, 0, 0, 0, 0 }, new int[] { 8, 8, 8, 8, 0 });
		scene.s(1).b(0, 20).s(0, 1, 1, -8, -24, 16, 24, 40, 40, 0, 1, 0, 0, 0, 3, 4, 3, -1, 1049, 0).b(0).s(1).b(0);
		Data gamedata = EngineRun.gamedata(1).s(0).s(3).b(0, 1, 2).s(1).i(0, 1).s(0, 0);
		EngineRun.item(gamedata.s(1), 0, 4, 20).s(0, 0).b(0).s(1).i(0);
		EngineRun.item(gamedata.s(1), 0, 3, 10).s(0, 0).s(1, -1, -1).b(0).s(0);
		EngineRun.levels(gamedata.s(0, 1), 99).s(0, 1).i(0, 0).b(0).s(0).b(0, 1).s(0).b(1).s(0).s(0, 0, 0);
		// The text file's lines are 0 "Mira", 1 empty, 2 the message, 3 "Herb" and 4 "Blade". So
		// message text 2 shows the given text, text 3 shows "Herb", and the shop's items are named
		// Herb and Blade. ui/5.u holds a text box and a label, ui/6.u holds two panels with one
		// label each, and ui/7.u holds a label and a panel with two choice labels.
		run = EngineRun.play(scene.raw(events).get(), "scene/gamedata/gamedata.bin", gamedata.get(), "characters/text.txt",
				("Mira\n\n" + text + "\nHerb\nBlade\n").getBytes("UTF-8"),
				"ui/5.u", form(480, 100, new int[] { 2, 10, 10, 160, 60 }, new int[] { 1, 320, 10, 60, 60 }),
				"ui/6.u", form(480, 100, new int[] { 0, 0, 0, 200, 40, 0 }, new int[] { 0, 0, 50, 200, 40, 0 }),
				"ui/7.u", form(480, 100, new int[] { 1, 0, 0, 200, 20 }, new int[] { 0, 0, 30, 200, 20, 0, 1 }), "script/main.js", SCRIPT.getBytes("UTF-8"));
		engine = run.engine;
	}

	private int state() throws Exception {
		// currentState is read on the GL thread, like every other access to the engine.
		return run.gl(() -> engine.currentState);
	}

	private void key() throws Exception {
		run.gl(() -> {
			// The key is pressed and released inside one GL call, so the engine sees a full press
			// before any frame runs.
			engine.keyPressed(65536);
			engine.keyReleased(65536);
			return null;
		});
		// Two frames give a state switch caused by the key time to show in state().
		run.frames(2);
	}

	/** What the form shows, painted over the game. */
	private List<String> shows(final Form form) throws Exception {
		return run.gl(() -> painted(form));
	}

	/** What the form shows, painted over the game on the GL thread. */
	private static List<String> painted(Form form) {
		// The Recorder logs each paint call as a string, for example "text Mira 10,10 align 20
		// #ff00ff00".
		Recorder recorder = new Recorder();
		PaintContext context = new PaintContext();
		context.setGraphics(recorder);
		// Clipping to the whole 480 x 320 game keeps the painter from dropping any of the form's
		// draws.
		context.setClip(0, 0, 480, 320);
		form.paint(context);
		return recorder.calls.stream().filter(call -> call.startsWith("text") || call.startsWith("texture")).collect(Collectors.toList());
	}

	@Test
	public void aMessagePagesItsColouredTextUnderTheSpeakerAndTheEventGoesOn() throws Exception {
		// actor 1, always: the message (text 2, name row, green name, actor 1's portrait frame 0,
		// speaker 0, dialog 5), then a clip
		start(new Data().s(1, 1).b(4).s(2).b(3).i(2).b(0).i(0xFF00FF00).b(12).s(1, 0, 0).b(0).s(5).b(0, 1).s(0, 0, 8, 8).get());
		// Four frames let the scene's event reach the message, which puts the engine in state 9.
		run.frames(4);
		assertEquals(9, state());
		final Form dialog = ((DialogTask) engine.getState(9)).getDialog();
		List<String> page = shows(dialog);
		assertEquals("text Mira 10,10 align 20 #ff00ff00", page.get(0));
		// The coloured run splits the line into separate draws: plain text, then "red key" in its
		// own colour.
		assertTrue(page.toString(), page.get(1).startsWith("text Take the  10,") && page.get(2).startsWith("text red key ") && page.get(2).endsWith("#ffff0000"));
		assertFalse(page.toString(), page.toString().contains("[0X"));
		assertTrue(page.toString(), page.stream().anyMatch(call -> call.startsWith("texture 342,46")));
		// One key press turns to the next page, so "red key" is no longer shown while the state
		// stays 9.
		key();
		List<String> next = shows(dialog);
		assertFalse(next.toString(), next.toString().contains("red key"));
		assertEquals(9, state());
		// State 9 is read as a TextPager here; its dialog becomes null once the last page is
		// closed, and each pass presses again until then.
		while (run.gl(() -> ((TextPager) engine.getState(9)).dialog) != null)
			key();
		// the event went on to its clip and ended; the press that closed it also skips the wait
		run.frames(2);
		// A non-null bounds shows the scene is still current after the event ran on to its clip.
		assertTrue(run.gl(() -> engine.getSceneAddin().getCurrentScene().getBounds() != null));
		assertEquals(0, state());
	}

	/** Shows message text 2 in dialog 5, text only, from a scene event; gives the two pages it shows, turned by turn. */
	private List<List<String>> pages(String text, Callable<Object> turn) throws Exception {
		// The state is not checked here; getState(9) is read after four frames, which is enough
		// for the event to show the message in the first test.
		start(new Data().s(1, 1).b(4).s(1).b(3).i(2).b(1).i(0).b(12).s(-1, -1, -1).b(0).s(5).get(), text);
		run.frames(4);
		final Form dialog = ((DialogTask) engine.getState(9)).getDialog();
		List<List<String>> pages = new ArrayList<List<String>>();
		pages.add(shows(dialog));
		// turn runs between the two paints, so the second list is whatever the dialog shows once
		// the page has turned.
		turn.call();
		pages.add(shows(dialog));
		return pages;
	}

	@Test
	public void pagesBreakAtTheTextWidthAndColourRunsOnAcrossLines() throws Exception {
		// a tap on the text box at 30, 32 of the game turns the page
		List<List<String>> pages = pages(RUNS, () -> run.gl(() -> {
			// The press and release are dispatched in screen pixels; the code comment above gives
			// where they land in the game.
			engine.dispatchUiPress(20, 47, 0);
			engine.dispatchUiRelease(20, 47, 0);
			return null;
		}));
		// the green run ends on the next line, drawn whole on every paint; the rest is the next page
		assertEquals("[[text Two  10,10 align 20 #ffffffff, text green runs over the line e 35,10 align 20 #ff00ff00, text nd 10,25 align 20 "
				+ "#ff00ff00, text  and on to the far hills and b 23,25 align 20 #ffffffff], [text ack over the river 10,10 align 20 #ffffffff]]",
				pages.toString());
	}

	@Test
	public void aRunOverThePageEndKeepsItsColourOnTheNextPageOnEveryPaint() throws Exception {
		// the page turned, then painted twice running
		final List<List<String>> next = new ArrayList<List<String>>();
		List<List<String>> pages = pages("Two green runs over the line end and on to the [0XFF00FF00]far hills and back[\\] over the river",
				() -> run.gl(() -> {
					engine.dispatchUiPress(20, 47, 0);
					engine.dispatchUiRelease(20, 47, 0);
					// Both paints run in the same GL call as the tap, so nothing between them
					// could repaint or reset the page.
					next.add(painted(((DialogTask) engine.getState(9)).getDialog()));
					next.add(painted(((DialogTask) engine.getState(9)).getDialog()));
					return null;
				}));
		// Here the green run starts on the second line at 97,25 and is cut by the page end after
		// "b".
		assertEquals("[text Two green runs over the line e 10,10 align 20 #ffffffff, text nd and on to the  10,25 align 20 #ffffffff, "
				+ "text far hills and b 97,25 align 20 #ff00ff00]", pages.get(0).toString());
		String page = "[text ack 10,10 align 20 #ff00ff00, text  over the river 30,10 align 20 #ffffffff]";
		// Both paints of page two begin "ack" in green and return to white at 30,10. Painting the
		// page does not use up the colour carried over from the page before.
		assertEquals("[" + page + ", " + page + "]", next.toString());
	}

	@Test
	public void aHeldActionKeyTurnsOnePage() throws Exception {
		List<List<String>> pages = pages(RUNS, () -> {
			// Enter goes through the GameEntry's keyDown and keyUp, not engine.keyPressed. It is
			// held for four frames between them.
			GameEntry game = run.controller.get().game;
			run.gl(() -> game.keyDown(Keys.ENTER));
			run.frames(4);
			return run.gl(() -> game.keyUp(Keys.ENTER));
		});
		// Even with Enter held for four frames, the second paint still shows page two.
		assertEquals("[text ack over the river 10,10 align 20 #ffffffff]", pages.get(1).toString());
	}

	@Test
	public void theScriptTakesTheMessageAndTheShopAsTheyShowAndClosingTheShopGoesOn() throws Exception {
		// actor 1, always: message text 3 in dialog 5, then the shop 0 in dialog 6
		start(new Data().s(1, 1).b(4).s(2).b(3).i(3).b(1).i(0).b(12).s(-1, -1, -1).b(0).s(5).b(4).s(0, 6).get());
		run.frames(4);
		assertEquals("[text Herb 10,10 align 20 #ffffffff]", shows(((DialogTask) engine.getState(9)).getDialog()).toString());
		key();
		run.frames(2);
		// The key closes the message, and the event goes on to the shop, which is state 11.
		assertEquals(11, state());
		final Form dialog = ((DialogTask) engine.getState(11)).getDialog();
		// The script's onDialogShown handed the two panels of ui/6.u to the shop. Each panel's
		// first label shows an item.
		Control good = dialog.getControl(0).getControl(0), equipment = dialog.getControl(1).getControl(0);
		// A shop label shows the item's name, a line break and its value; the item's ItemData is
		// kept in the label's tag.
		assertEquals("Herb\n10", good.getText());
		assertEquals("Blade\n20", equipment.getText());
		assertEquals("Herb", ((ItemData) good.getTag()).getName());
		run.gl(() -> {
			dialog.close();
			return null;
		});
		run.frames(2);
		// After the shop closes, the engine settles in state 1, not 0.
		assertEquals(1, state());
	}

	@Test
	public void anInteractiveDialogShowsAndTheChoiceStepsOn() throws Exception {
		// With two zero bytes as events the scene starts with no event, so these tests switch
		// states themselves.
		start(new byte[2]);
		final Form dialog = run.gl(() -> UIAddin.getInstance().createDialog("7.u"));
		run.gl(() -> {
			// The dialog's label and panel are handed over before switching to state 10, which
			// shows them.
			engine.setInteractiveDialogForm(dialog, (Label) dialog.getControl(0), (Panel) dialog.getControl(1));
			engine.switchState(10);
			return null;
		});
		run.frames(2);
		assertEquals(10, state());
		assertTrue(run.gl(() -> {
			Recorder recorder = new Recorder();
			UIAddin.getInstance().updateFrame(recorder);
			// updateFrame paints the open dialog, and its first property colour appears as the
			// form's back fill.
			return recorder.calls.contains("fill 0,0,480,100 #ff000040");
		}));
		// the second choice at 50, 30 of the 480 x 320 game on the 320 x 470 screen
		run.gl(() -> {
			engine.dispatchUiPress(40, 47, 0);
			engine.dispatchUiRelease(40, 47, 0);
			return null;
		});
		run.frames(2);
		// Choosing the second label ends the interactive state and returns to state 0.
		assertEquals(0, state());
	}

	@Test
	public void delayWaitsItsFramesThenTheSkipKeyAndADialogTaskItsDialog() throws Exception {
		start(new byte[2]);
		run.gl(() -> {
			((DelayTask) engine.getState(7)).setFrames(5);
			engine.switchState(7);
			return null;
		});
		run.frames(8);
		assertEquals(7, state());
		key();
		assertEquals(0, state());

		final Form dialog = run.gl(() -> UIAddin.getInstance().createDialog("5.u"));
		run.gl(() -> {
			((DialogTask) engine.getState(8)).attach(dialog);
			engine.switchState(8);
			return null;
		});
		run.frames(2);
		assertEquals(8, state());
		run.gl(() -> {
			dialog.close();
			return null;
		});
		assertEquals(0, state());
	}

	@Test
	public void homingPansTheCameraToThePoint() throws Exception {
		start(new byte[2]);
		run.gl(() -> {
			((HomingTask) engine.getState(3)).setTarget(400, 300, 10);
			engine.switchState(3);
			return null;
		});
		EngineRun.await(() -> Viewport.getLeft() >= 150 && Viewport.getTop() >= 130);
		EngineRun.await(() -> engine.isAtInitialState());
	}

	@Test
	public void aFadeFromTheScriptStepsALayerUpTo255() throws Exception {
		start(new byte[2]);
		// The fade is configured and started from script through hs_main, not from Java.
		run.gl(() -> engine.getJsBridge().call("eval", new Object[] { "hs_main.getState(5).configure(1, 0, 0, 255, 10, 0); hs_main.switchState(5);" }));
		EngineRun.await(() -> engine.isAtInitialState());
		// The shift by 24 keeps only the top byte of layer 1's colour, which reaches 255 once the
		// fade is done.
		assertEquals(255, run.gl(() -> engine.getSceneAddin().getCurrentScene().getViewport().getLayerColor(1) >>> 24).intValue());
	}

	@Test
	public void aControllerRunsUntilDoneAndABatchPlaysItsActions() throws Exception {
		start(new byte[2]);
		final List<String> heard = new ArrayList<String>();
		// Registering the list lets the script's callbacks append to it as "heard".
		engine.getJsBridge().register("heard", heard);
		// step returns true while ++steps is below 4, so its fourth call returns false. Hearing
		// "draw 4" shows that draw ran after that final count.
		engine.getJsBridge().call("eval", new Object[] { "var steps = 0; var controller = new Packages.com.fennorix.engine.core.scene.SceneController({"
				+ " setup: function(mode, x, y) { heard.add('setup ' + mode + ' ' + x + ' ' + y); }, begin: function() { heard.add('begin'); },"
				+ " step: function() { return ++steps < 4; }, draw: function(g) { heard.add('draw ' + steps); } });"
				+ " hs_main.getState(4).start(controller, 1, 10, 20); hs_main.switchState(4);" });
		run.frames(8);
		// The controller has finished, but the state stays 4 until the key is pressed.
		assertEquals(4, state());
		assertEquals("setup 1 10 20", heard.get(0));
		assertEquals("begin", heard.get(1));
		assertTrue(heard.toString(), heard.contains("draw 4"));
		key();
		assertEquals(0, state());

		final Actor player = engine.getActor(1);
		run.gl(() -> {
			ActorActionCommand action = new ActorActionCommand();
			action.actorId = 1;
			action.action = 1;
			action.directionMode = 3;
			action.restoreMode = 3;
			action.loops = 2;
			((BatchTask) engine.getState(6)).startBatch(new ActorActionCommand[] { action });
			engine.switchState(6);
			return null;
		});
		assertEquals(1, (int) run.gl(() -> (int) player.attrs[9]));
		EngineRun.await(() -> player.attrs[9] == 0);
		// Like the controller, the batch state stays 6 after its action ends, until a key press.
		assertEquals(6, state());
		key();
		assertEquals(0, state());
	}

	@Test
	public void aGroupMoveWaitsInTheMoveStateUntilItsActorsArrive() throws Exception {
		// actor 1, always: move the player to 40, 80
		start(new Data().s(1, 1).b(4).s(1).b(1).s(1, 1, 2, 40, 80).b(3, 3).s(0, 0).b(0).get());
		run.frames(1);
		// One frame is enough for the event's move to put the engine in state 2.
		assertEquals(2, state());
		final Actor player = engine.getActor(1);
		// The test waits for attrs[8] to reach the target's 80; two more frames then let the
		// engine go from state 2 to state 1.
		EngineRun.await(() -> player.attrs[8] == 80);
		run.frames(2);
		assertEquals(1, state());
	}
}

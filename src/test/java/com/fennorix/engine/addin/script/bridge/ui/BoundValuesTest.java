/*
 * Checks that a progress bar and a label bound to the player's properties change when those
 * properties change, and that the script's onUpdateUI function is called for each change. A script
 * function is evaluated on the bridge before the new game loads, so the engine can call it. The
 * bindings are made on the engine side through run.gl, and the test thread then reads the results.
 * The bar is painted into a Recorder, so its fill can be matched as a string.
 */
package com.fennorix.engine.addin.script.bridge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fennorix.engine.EngineRun;
import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.addin.scene.Scene;
import com.fennorix.engine.addin.ui.Label;
import com.fennorix.engine.addin.ui.ProgressBar;
import com.fennorix.engine.addin.ui.UIAddinTest.Recorder;
import com.fennorix.engine.game.GameEngine;
import com.fennorix.widget.PaintContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoundValuesTest {
	private EngineRun run;

	@After
	public void leave() {
		run.controller.destroy();
	}

	/** What the bar paints, as the Recorder writes it. */
	private static List<String> paint(ProgressBar bar) {
		// The clip is the 480 x 320 game area, so every part of the bar lies inside it.
		Recorder recorder = new Recorder();
		PaintContext context = new PaintContext();
		context.setGraphics(recorder);
		context.setClip(0, 0, 480, 320);
		bar.paint(context);
		return recorder.calls;
	}

	@Test
	public void boundControlsFollowThePlayersValuesAndTheScriptHears() throws Exception {
		run = new EngineRun();
		final GameEngine engine = run.engine;
		// Synchronized because the script adds to this list from the engine side while the test
		// thread reads it.
		final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
		engine.getJsBridge().register("heard", heard);
		engine.getJsBridge().call("eval", new Object[] { "function onUpdateUI(actor, type, id) { heard.add(type + ' ' + id); }" });
		engine.newGameLoad(0);
		// Waits until the load has been heard, so that Scene.getPlayer returns the new game's
		// player.
		run.hear("loaded 0", 1);
		final ProgressBar bar = new ProgressBar();
		bar.setWidth(100);
		bar.setHeight(8);
		final Label text = new Label();
		final Actor player = Scene.getPlayer();
		run.gl(() -> {
			// The maximum is set before the value, so the first fill is 100 * 50 / 200 = 25 pixels
			// of the 100-wide bar.
			player.setProperty(1, 200);
			player.setProperty(0, 50);
			// HP (props 0) out of its maximum (props 1), and as text
			engine.addUpdateProgressBarHandler(bar, player, (byte) 1, 0, player, (byte) 1, 1);
			engine.addUpdateUITextHandler(text, player, (byte) 1, 0);
			return null;
		});
		assertEquals("50", text.getText());
		assertTrue(paint(bar).contains("fill 0,0,25,8 #ff00c000"));
		// Clears anything the binding itself triggered, so only the later property change is
		// counted.
		heard.clear();
		run.gl(() -> {
			player.setProperty(0, 150);
			return null;
		});
		assertEquals("150", text.getText());
		// 150 out of 200 on the 100-wide bar gives a fill 75 pixels wide.
		assertTrue(paint(bar).contains("fill 0,0,75,8 #ff00c000"));
		// Exactly one call, with type 1 and id 0, for the single change to property 0.
		assertEquals(Collections.singletonList("1 0"), heard);
	}
}

package com.fennorix.engine.gamedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.fennorix.engine.EngineRun;
import com.fennorix.engine.EngineRun.Data;
import com.fennorix.engine.addin.animation.AnimationPlayer;
import com.fennorix.engine.addin.ui.Label;
import com.fennorix.engine.game.GameEngine;
import com.fennorix.platform.b.CanvasPainter;
import com.fennorix.platform.b.Host;
import com.fennorix.platform.b.Player;
import com.fennorix.platform.b.SoundPlayer;
import com.fennorix.widget.Event;
import com.fennorix.widget.Listener;
import com.fennorix.widget.PaintContext;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The engine reloads its game data, animation set and paths from the test's files: a 96 x 40
 * sheet; group 0 a digit font (frames 0-9 digits 8 x 10 at x 8d, frame 11 a 6-pixel prefix glyph
 * at x 88), group 1 a bar (normal, trailing and current 40 x 6 rows centred on the anchor), group 2
 * a 16 x 16 icon; slot 0 draws numbers with group 0 along path 0,0, moved by 3,-4.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDataJobsTest {
	private final Host host = new Host();
	private EngineRun run;
	private GameDataLoader data;
	private CanvasPainter painter;

	/** a frame of one cell of sheet 0. */
	private static Data cell(Data data, int x, int y, int w, int h, int dx, int dy) throws Exception {
		// One frame with one cell: source x, y, w, h on sheet 0 and the anchor offset dx, dy.
		return data.s(1, 0, x, y, w, h, dx, dy, 1).b(0);
	}

	@Before
	public void start() throws Exception {
		run = new EngineRun();
		GameEngine engine = run.engine;
		Data animation = new Data().s(1).u("sheet.png").s(3, 12);
		for (int i = 0; i < 12; i++)
			cell(animation, i * 8, 0, i == 11 ? 6 : 8, 10, 0, 0);
		// Three 40 x 6 bar rows at y 16, 22 and 28, each anchored at -20, -3 so that it centres on
		// the draw point.
		cell(cell(cell(animation.s(3), 0, 16, 40, 6, -20, -3), 0, 22, 40, 6, -20, -3), 0, 28, 40, 6, -20, -3);
		cell(animation.s(1), 48, 16, 16, 16, 0, 0);
		// version, header tile (group 2, tile 0), no constants, slot 0, 8 empty slots and labels, start
		// scene, lists 0-10 empty, list 11 two sounds, list 12 a bar (group 1, frames 0-2), list 13 the digit font
		Data gamedata = new Data().i(1).s(2, 0).b(0).s(1, 0, 0, 3, -4);
		for (int i = 1; i < 9; i++)
			gamedata.s(0, 0, 0, 0, 0);
		// List 11 holds sound 0 "hit.wav" and sound 1 "theme.ogg".
		gamedata.s(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2).u("hit.wav").u("theme.ogg").s(1).b(0).s(0, 0, 2, 1, 2, 3, 0, 0, 1, 1);
		Host.assets("scene/gamedata/sheet.png", Host.png(96, 40), "scene/gamedata/animation.bin", animation.get(), "scene/gamedata/gamedata.bin",
				gamedata.get(), "scene/gamedata/path.bin", new Data().s(1, 1, 3, 0, 2, 4, 0, -5, -7).get());
		run.gl(() -> {
			// Components are released and initialised again so that they read the files registered
			// above and not the defaults.
			engine.getComponent(7).release();
			engine.getComponent(4).init(engine.getComponent(7));
			engine.getComponent(4).initialize();
			engine.getComponent(8).initialize();
			return null;
		});
		data = engine.getGameDataAddin();
	}

	@After
	public void leave() {
		run.controller.destroy();
	}

	/** Runs the drawing on a fresh logging painter on the GL thread; returns the texture draws. */
	private List<String> draw(Runnable work) throws Exception {
		run.gl(() -> {
			painter = host.painter();
			painter.beginBatch();
			work.run();
			painter.endBatch();
			return null;
		});
		// The host log is read after the GL call returns. Only texture draws are kept.
		return host.log.stream().filter(line -> line.startsWith("draw")).collect(Collectors.toList());
	}

	@Test
	public void numbersFollowTheirPathWithThePrefixGlyph() throws Exception {
		NumberDrawer[] numbers = new NumberDrawer[2];
		List<String> draws = draw(() -> {
			for (int i = 0; i < 2; i++) {
				// as Actor.addNumber joins them for GameEngine.playEffect
				numbers[i] = new NumberDrawer();
				numbers[i].reset();
				numbers[i].setMode((byte) 0);
				numbers[i].setOffset(data.getSlotSize(0));
				numbers[i].setAnimation(data.getSlotOffset(0)[0], data.getSlotOffset(0)[1]);
				numbers[i].setNumberAt(i == 0 ? 1234567890 : 57, data.getSlot(0).getValue(), Short.MIN_VALUE, Short.MIN_VALUE);
			}
			for (int i = 0; i < 3; i++)
				numbers[0].drawAligned(painter, 100, 100, false);
			assertTrue(numbers[0].isFinished());
			numbers[1].drawAligned(painter, 100, 100, true);
		});
		StringBuilder drawn = new StringBuilder();
		for (String line : draws)
			drawn.append(line.replaceAll("draw (\\d+),(\\d+) src (\\d+).*", "$3@$1,$2 "));
		// 10 digits after the prefix, centred, moved by the path's steps 2,-5 and 4,-7; mirrored,
		// the prefix comes first on the right, and the path runs to the left
		assertEquals("88@56,219 8@62,219 16@70,219 24@78,219 32@86,219 40@94,219 48@102,219 56@110,219 64@118,219 72@126,219 0@134,219 "
				+ "88@60,226 8@66,226 16@74,226 24@82,226 32@90,226 40@98,226 48@106,226 56@114,226 64@122,226 72@130,226 0@138,226 "
				+ "88@95,219 56@87,219 40@79,219 ", drawn.toString());
	}

	@Test
	public void aTroopBarShowsTheTrailingAndCurrentValuesOverTheFullBar() throws Exception {
		Sprite bar = (Sprite) data.getSprites()[0];
		// as TimedEffect draws it: 50 of 100, the shown value trailing at 75
		List<String> draws = draw(() -> {
			assertNotNull(bar.getImage());
			AnimationPlayer player = new AnimationPlayer(bar.getFrameSet());
			bar.drawNormal(painter, player, 200, 100);
			bar.drawDisabled(painter, player, 200, 100, 75, 100);
			bar.drawHover(painter, player, 200, 100, 50, 100);
			assertEquals(480, painter.getClipWidth());
		});
		// Screen y is flipped: 320 - (100 - 3) - 6 = 217, and x is 200 - 20 = 180. The trailing
		// row is 75% of 40 = 30 wide; the current row is 50% = 20.
		assertEquals(Arrays.asList("draw 180,217 src 0,16 40x6 r0", "draw 180,217 src 0,22 30x6 r0", "draw 180,217 src 0,28 20x6 r0"), draws);
	}

	@Test
	public void aControlPaintsItsIcon() throws Exception {
		List<String> draws = draw(() -> {
			Label label = new Label();
			label.setLeft(10);
			label.setTop(20);
			label.setWidth(40);
			label.setHeight(40);
			// as ShopDialog adds the tile style
			label.addUIPainter(data.getHeader(), 8, 4);
			PaintContext context = new PaintContext();
			context.setGraphics(painter);
			context.setClip(0, 0, 480, 320);
			label.paint(context);
		});
		// The label corner 10, 20 plus the style offset 8, 4 gives 18, 24, and 320 - 24 - 16 =
		// 280.
		assertEquals(Arrays.asList("draw 18,280 src 48,16 16x16 r0"), draws);
	}

	@Test
	public void aControlShowsDigitalTextAndPlaysAnAnimationOnce() throws Exception {
		List<String> heard = new ArrayList<String>();
		Label label = new Label();
		List<String> draws = draw(() -> {
			label.setWidth(40);
			label.setHeight(20);
			label.setTextAlign((short) 1);
			label.setDigitalText(305, (short) 0);
			label.playAnimation(1, 0, new Listener() {
				public void onEvent(Object sender, Event e) {
					heard.add("ended");
				}
			});
			PaintContext context = new PaintContext();
			context.setGraphics(painter);
			context.setClip(0, 0, 480, 320);
			label.paint(context);
			label.paint(context);
		});
		// the prefix glyph and the digits of 305 from the label's corner, then the bar's one-tick cell
		// at its centre, once
		List<String> number = Arrays.asList("draw 0,310 src 88,0 6x10 r0", "draw 6,310 src 24,0 8x10 r0", "draw 14,310 src 0,0 8x10 r0",
				"draw 22,310 src 40,0 8x10 r0");
		List<String> expected = new ArrayList<String>(number);
		// The bar cell centres on the label's 20, 10: x 20 - 20 = 0, flipped y 320 - 7 - 6 = 307.
		// It appears only on the first paint.
		expected.add("draw 0,307 src 0,16 40x6 r0");
		expected.addAll(number);
		assertEquals(expected, draws);
		// The listener fires once, when the one play ends.
		assertEquals(Arrays.asList("ended"), heard);
	}

	@Test
	public void soundsAreOpenedOnceControlledAndFreed() throws Exception {
		// libGDX's audio, logging what reaches each sound and music
		List<StringBuilder> logs = new ArrayList<StringBuilder>();
		Audio audio = Gdx.audio;
		Gdx.audio = (Audio) Proxy.newProxyInstance(Audio.class.getClassLoader(), new Class[] { Audio.class }, (proxy, method, args) -> {
			FileHandle file = (FileHandle) args[0];
			StringBuilder log = new StringBuilder(file.type() + " " + file.path());
			logs.add(log);
			boolean[] playing = new boolean[1];
			return Proxy.newProxyInstance(Audio.class.getClassLoader(), new Class[] { method.getReturnType() }, (sound, call, values) -> {
				String name = call.getName();
				if (name.equals("isPlaying"))
					return playing[0];
				playing[0] = name.equals("play") || (playing[0] && !name.equals("pause") && !name.equals("stop"));
				log.append(", ").append(name).append(values == null ? "" : Arrays.toString(values));
				// Methods returning long (a sound's play) give id 7, which is why later calls on
				// the sound carry 7.
				return call.getReturnType() == long.class ? 7L : null;
			});
		});
		try {
			Player sound = data.loadSound(0, 0);
			assertSame(sound, data.loadSound(0, 0));
			sound.start();
			Player music = data.loadSound(1, 1);
			// A loop count of -1 reaches libGDX as setLooping(true).
			music.setLoopCount(-1);
			music.start();
			// A global volume of 50 reaches each sound and music as 0.5.
			SoundPlayer.setGlobalVolume(50);
			SoundPlayer.pauseAll();
			SoundPlayer.resumeAll();
			data.stopSound(0);
			// stopSound drops the cached player, so the same id loads a new one.
			assertNotSame(sound, data.loadSound(0, 0));
			data.releaseSounds();
		} finally {
			// Gdx.audio and the global volume are static, so both are restored even when an
			// assertion fails.
			Gdx.audio = audio;
			SoundPlayer.setGlobalVolume(100);
		}
		assertEquals(Arrays.asList("Internal res/scene/gamedata/hit.wav, setVolume[0, 1.0], play[1.0], setVolume[7, 0.5], stop[7], dispose",
				"Internal res/scene/gamedata/theme.ogg, setVolume[1.0], setLooping[true], play, setVolume[0.5], pause, play, stop, dispose",
				"Internal res/scene/gamedata/hit.wav, setVolume[0, 0.5], stop[0], dispose"), logs.stream().map(String::valueOf).collect(Collectors.toList()));
	}
}

/*
 * Checks what CanvasPainter passes to libGDX, through the log that Host's painter keeps. Y is
 * flipped against the 320-pixel-high screen, and clips trim both the destination and the texture's
 * source. One saved clip is kept, and text drawn under a clip is flushed and scissored. painter()
 * acquires the shared test image and opens a batch, so each test calls it on the GL thread and
 * ends with endBatch.
 */
package com.fennorix.platform.b;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.fennorix.engine.EngineRun;
import com.fennorix.engine.addin.ui.Label;
import com.fennorix.platform.graphics.Font;
import com.fennorix.widget.PaintContext;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the painter hands to libGDX: positions flipped against the 320-pixel-high screen. */
@RunWith(RobolectricTestRunner.class)
public class CanvasPainterTest {
	private final Host host = new Host();
	private EngineRun run;
	/**
	 * Acquired by painter() and released in leave() on the GL thread.
	 */
	private CachedImage image;

	@Before
	public void start() throws Exception {
		run = new EngineRun();
		Host.assets("test/painter.png", Host.png(32, 24));
	}

	@After
	public void leave() throws Exception {
		if (image != null)
			run.gl(() -> {
				image.release();
				return null;
			});
		run.controller.destroy();
	}

	private CanvasPainter painter() throws Exception {
		CanvasPainter painter = host.painter();
		image = CachedImage.acquire("test/painter.png");
		painter.beginBatch();
		return painter;
	}

	@Test
	public void paintsAControlsBackBorderAndText() throws Exception {
		run.gl(() -> {
			CanvasPainter painter = painter();
			Label label = new Label();
			label.setLeft(10);
			label.setTop(20);
			label.setWidth(100);
			label.setHeight(40);
			label.setBackColor(0xFF112233);
			label.setBorderColor(0xFF445566);
			label.setText("Hi");
			PaintContext context = new PaintContext();
			context.setGraphics(painter);
			context.setClip(0, 0, 480, 320);
			label.paint(context);
			painter.endBatch();
			return null;
		});
		// The label's top is 20 and its height 40, so 320 - 20 - 40 puts the rectangle's bottom at
		// 260. Its text goes at 320 - 20 = 300.
		assertEquals(Arrays.asList("color ff112233", "Filled", "rect 10,260 100x40", "color ff445566", "Line", "rect 10,260 100x40",
				"color 0", "color ff000000", "text Hi 10,300"), host.log);
	}

	@Test
	public void eachTransformTurnsTheTextureAndTrimsTheSourceSideOnTheClippedEdge() throws Exception {
		run.gl(() -> {
			CanvasPainter painter = painter();
			painter.translate(40, 30);
			// the clip is 101..108 x 52..57 on the screen; the 20 x 10 source at 4,6 lands at 100,50
			painter.setClipRect(61, 22, 7, 5);
			for (int transform = 0; transform < 8; transform++)
				painter.drawTexture(image, 60, 20, 4, 6, 20, 10, transform, 1, 1);
			// At 108 the draw starts at the clip's right edge, and at 12 it ends on the top edge,
			// so neither is logged.
			painter.drawTexture(image, 68, 20, 4, 6, 20, 10, 0, 1, 1);
			painter.drawTexture(image, 60, 12, 4, 6, 20, 10, 0, 1, 1);
			painter.endBatch();
			return null;
		});
		assertEquals(Arrays.asList("draw 101,263 src 5,8 7x5 r0", "draw 101,268 src 17,7 5x7 r270 fx fy", "draw 108,268 src 16,9 7x5 r180",
				"draw 108,263 src 6,8 5x7 r90 fx fy", "draw 101,263 src 16,8 7x5 r0 fx", "draw 108,268 src 5,9 7x5 r180 fx",
				"draw 101,268 src 17,8 5x7 r270 fx", "draw 108,263 src 6,7 5x7 r90 fx"), host.log);
	}

	@Test
	public void keepsOneSavedClipAndRestoresIt() throws Exception {
		run.gl(() -> {
			CanvasPainter painter = painter();
			painter.translate(10, 20);
			painter.setClipRect(5, 5, 100, 50);
			painter.setClipRect(0, 0, 10, 10);
			// The second setClipRect saved the first clip, already translated to 15,25.
			assertEquals("15,25 100x50", painter.getSavedLeft() + "," + painter.getSavedTop() + " " + painter.getSavedWidth() + "x" + painter.getSavedHeight());
			painter.restoreClip();
			assertEquals("15,25 100x50", painter.getClipLeft() + "," + painter.getClipTop() + " " + painter.getClipWidth() + "x" + painter.getClipHeight());
			painter.setSavedClip(1, 2, 31, 42);
			painter.restoreClip();
			painter.translate(-10, -20);
			// The clip set here spans x 1 to 31 and y 2 to 42. The 32 x 24 image is trimmed to
			// source 1,2 and 30 x 22, and 320 - 2 - 22 = 296.
			painter.drawTexture(image, 0, 0, 0, 0, 32, 24, 0, 1, 1);
			painter.endBatch();
			return null;
		});
		assertEquals(Arrays.asList("draw 1,296 src 1,2 30x22 r0"), host.log);
	}

	@Test
	public void shapesAndTextAreClippedAlignedAndFlipped() throws Exception {
		int[] size = new int[2];
		run.gl(() -> {
			CanvasPainter painter = painter();
			Font.getInstance().setSize(12);
			size[0] = Font.getInstance().stringWidth("Hi");
			size[1] = Font.getInstance().getHeight();
			painter.setClipRect(0, 0, 100, 100);
			painter.setColor(0xFF0000FF);
			// Trimmed at the clip's right edge to 10 wide. The rect below is trimmed to 0..15
			// across and 95..100 down, and the fill at 100,0 lies outside the clip and draws
			// nothing.
			painter.fillRect(90, 10, 20, 30);
			painter.drawRect(-5, 95, 20, 30);
			painter.fillRect(100, 0, 5, 5);
			painter.fillArc(50, 50, 10, 0, 90, false);
			painter.restoreClip();
			painter.drawText("Hi", 200, 100, 1 | 2);
			painter.drawText("Hi", 200, 100, 8 | 0x20);
			painter.drawText("Hi", 600, 10, 0);
			painter.drawTextLimited("Hello there", 10, 10, 50, 20);
			painter.drawTextOutlined("Hi", 200, 100, 0, 0xFFFFFFFF, 0xFF000000);
			painter.endBatch();
			return null;
		});
		int w = size[0], h = size[1];
		assertEquals(Arrays.asList("color ff0000ff", "Filled", "rect 90,280 10x30", "Line", "rect 0,220 15x5", "Filled",
				"tri 50,270 60,270 60.0,270.2"), host.log.subList(0, 7));
		assertEquals(89, host.log.stream().filter(line -> line.startsWith("tri")).count());
		// The anchor 1 | 2 centres on 200,220, and 8 | 0x20 puts the text's bottom right there.
		// The text at 600,10 is not logged. The outline draws white at four one-pixel offsets and
		// then black at the centre.
		assertEquals(Arrays.asList("text Hi " + (200 - (w >> 1)) + "," + (220 + (h >> 1)), "text Hi " + (200 - w) + "," + (220 + h),
				"text Hello there 10,310 w50 a8 wrap", "color ffffffff", "text Hi 199,220", "text Hi 201,220", "text Hi 200,221",
				"text Hi 200,219", "color ff000000", "text Hi 200,220"), host.log.subList(7 + 88, host.log.size()));
	}

	@Test
	public void clippedTextIsDrawnInsideTheScissorAfterWhatWasBatched() throws Exception {
		run.gl(() -> {
			CanvasPainter painter = painter();
			GL20 gl = Gdx.gl;
			// the scissor's calls and the batch's draws
			Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] { GL20.class }, (proxy, method, args) -> {
				String name = method.getName();
				if (name.equals("glDrawElements") || name.matches("gl(En|Dis)able") && args[0].equals(GL20.GL_SCISSOR_TEST))
					host.log.add(name);
				else if (name.equals("glScissor"))
					host.log.add(name + Arrays.toString(args));
				return method.invoke(gl, args);
			});
			try {
				painter.setColor(0xFF000000);
				painter.drawText("Hi", 10, 10, 0);
				painter.setClipRect(0, 0, 20, 20);
				painter.drawText("Hi", 10, 10, 0);
				painter.restoreClip();
				painter.endBatch();
			} finally {
				Gdx.gl = Gdx.gl20 = gl;
			}
			return null;
		});
		// Setting the clip flushes the batched text with glDrawElements before the scissor is
		// enabled, so the earlier draw is not cut. Restoring the clip flushes again before
		// glDisable.
		assertEquals(Arrays.asList("color ff000000", "text Hi 10,310", "glDrawElements", "glEnable", "glScissor[0, 440, 14, 30]", "text Hi 10,310",
				"glDrawElements", "glDisable"), host.log);
	}
}

/*
 * Tests forms built from form files, their painting, how pointer input is routed through them, a
 * form that has been moved, and timed tips. start writes two form files in memory with control and
 * serves them to the engine at ui/9.u and ui/10.u. Each engine call runs through run.gl. frame
 * paints one UI frame into a Recorder, which turns each graphics call into a string in absolute
 * coordinates, so the tests can assert on drawing as text. Pointer listeners made by hear append
 * the listener's name and the reported point to the shared heard list.
 */
package com.fennorix.engine.addin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fennorix.engine.EngineRun;
import com.fennorix.engine.EngineRun.Data;
import com.fennorix.engine.game.CloseListener;
import com.fennorix.engine.game.GameEngine;
import com.fennorix.platform.b.Bitmap;
import com.fennorix.platform.b.Graphics;
import com.fennorix.widget.MouseState;
import com.fennorix.widget.PointerListener;
import com.fennorix.widget.event.ActionEvent;
import com.fennorix.widget.event.ActionListener;
import com.fennorix.widget.event.CloseEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UIAddinTest {
	private EngineRun run;
	private GameEngine engine;
	private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

	@After
	public void leave() {
		run.controller.destroy();
	}

	/** Writes what a graphics call draws, in screen (virtual) coordinates. */
	public static final class Recorder implements Graphics {
		public final List<String> calls = new ArrayList<String>();
		/**
		 * x and y hold the sum of every translate, so each recorded call is in screen coordinates.
		 * color is the last value passed to setColor and is written into fill, rect and plain text
		 * records.
		 */
		int x, y, color, clipX, clipY, clipW, clipH;

		public void setColor(int argb) {
			color = argb;
		}

		/**
		 * Alpha, sprite colour, saved clips, batches and arcs record nothing, so tests cannot
		 * assert on them.
		 */
		public void setAlpha(int alpha) {
		}

		public void setSpriteColor(int argb) {
		}

		public void translate(int dx, int dy) {
			x += dx;
			y += dy;
		}

		public int getOffsetX() {
			return x;
		}

		public int getOffsetY() {
			return y;
		}

		public void setClipRect(int left, int top, int width, int height) {
			// The origin is shifted by the translation and the size is kept as given. A panel at
			// 150,80 in the 200 x 100 form at 0,0 records "clip 150,80,50,20".
			calls.add("clip " + (x + left) + "," + (y + top) + "," + width + "," + height);
		}

		public void setSavedClip(int left, int top, int right, int bottom) {
		}

		public void restoreClip() {
		}

		/**
		 * These getters ignore setClipRect and always report the whole 480 x 320 area at the
		 * origin.
		 */
		public int getClipLeft() {
			return 0;
		}

		public int getClipTop() {
			return 0;
		}

		public int getClipWidth() {
			return 480;
		}

		public int getClipHeight() {
			return 320;
		}

		public int getSavedLeft() {
			return 0;
		}

		public int getSavedTop() {
			return 0;
		}

		public int getSavedWidth() {
			return 480;
		}

		public int getSavedHeight() {
			return 320;
		}

		public void beginBatch() {
		}

		public void endBatch() {
		}

		public void fillArc(int x, int y, int diameter, int degreeStart, int arcAngle, boolean fill) {
		}

		public void drawTexture(Bitmap image, int x, int y, int left, int top, int w, int h, int transform, float scaleW, float scaleH) {
			// Records the destination point and the source rectangle, but not the transform or the
			// scale.
			calls.add("texture " + (this.x + x) + "," + (this.y + y) + " from " + left + "," + top + "," + w + "," + h);
		}

		public void drawText(String text, int x, int y, int alignment) {
			calls.add("text " + text + " " + (this.x + x) + "," + (this.y + y) + " align " + alignment + " #" + Integer.toHexString(color));
		}

		public void drawTextLimited(String text, int x, int y, int w, int h) {
			// Records the box size in place of an alignment. The "Hi" label, 60 x 20 at 100,0, is
			// drawn this way.
			calls.add("text " + text + " " + (this.x + x) + "," + (this.y + y) + " in " + w + "," + h + " #" + Integer.toHexString(color));
		}

		public void drawTextOutlined(String text, int x, int y, int alignment, int outline, int color) {
			// Here color is the parameter, which hides the field, so the record shows the colour
			// passed in rather than the last setColor.
			calls.add("text " + text + " " + (this.x + x) + "," + (this.y + y) + " align " + alignment + " #" + Integer.toHexString(color) + " outline #" + Integer.toHexString(outline));
		}

		public void drawRect(int x, int y, int w, int h) {
			calls.add("rect " + (this.x + x) + "," + (this.y + y) + "," + w + "," + h + " #" + Integer.toHexString(color));
		}

		public void fillRect(int x, int y, int w, int h) {
			calls.add("fill " + (this.x + x) + "," + (this.y + y) + "," + w + "," + h + " #" + Integer.toHexString(color));
		}
	}

	/** A control in a form file: type (0 panel, 1 label, 2 text box, 3 progress bar) and its layout and properties. */
	private static void control(Data data, int type, int left, int top, int width, int height, int back, String text, int align, int children)
			throws IOException {
		// A negative type writes neither the type nor the position; start uses -1 for each form's
		// root record.
		if (type >= 0)
			data.b(type).s(left, top);
		// The last byte is the number of child records. As start lays them out, the children
		// follow their parent, each nested child directly after its parent.
		data.s(width, height).i(back, 0xFFFFFFFF, 0xFFFFFF00).b(12).s(align).u(text).b(0, 1, children);
	}

	/** Starts the game with the form files the test writes besides the packaged ones. */
	private void start() throws Exception {
		Data menu = new Data();
		// Root 200 x 100 with three children: the Start label, a panel at 150,80 that extends past
		// the form's edge, and the "Hi" label.
		control(menu, -1, 0, 0, 200, 100, 0xFF203040, "Menu", 32, 3);
		control(menu, 1, 10, 20, 80, 20, 0xFF800000, "Start", 1, 0);
		control(menu, 0, 150, 80, 100, 50, 0xFF008000, "", 0, 0);
		control(menu, 1, 100, 0, 60, 20, 0, "Hi", 2048, 0);
		Data pad = new Data();
		// Root with two children: a panel at 20,20 that holds a panel at 10,10, which holds the OK
		// label at 0,0 (30,30 on screen), then the Off label at 300,0.
		control(pad, -1, 0, 0, 480, 320, 0, "", 0, 2);
		control(pad, 0, 20, 20, 200, 200, 0, "", 0, 1);
		control(pad, 0, 10, 10, 100, 100, 0, "", 0, 1);
		control(pad, 1, 0, 0, 40, 20, 0xFF000080, "OK", 32, 0);
		control(pad, 1, 300, 0, 40, 20, 0xFF808080, "Off", 32, 0);

		// Each asset path is followed by its bytes.
		run = new EngineRun("ui/9.u", menu.get(), "ui/10.u", pad.get());
		engine = run.engine;
	}

	private List<String> frame() throws Exception {
		// Paints on the engine side and hands back the recorded calls.
		return run.gl(() -> {
			Recorder recorder = new Recorder();
			UIAddin.getInstance().updateFrame(recorder);
			return recorder.calls;
		});
	}

	private PointerListener hear(final String what) {
		return new PointerListener() {
			public void onPointer(Object sender, MouseState state) {
				heard.add(what + " " + state.getX() + "," + state.getY());
			}
		};
	}

	@Test
	public void formFilesMakeFormsThatShowHideAndClose() throws Exception {
		start();
		final Form form = run.gl(() -> UIAddin.getInstance().createDialog("9.u"));
		// The controls are listed in file order: label, panel, label.
		assertEquals(3, form.getControls().size());
		assertTrue(form.getControl(0) instanceof Label);
		assertTrue(form.getControl(1) instanceof Panel);
		form.setShownListener(new ActionListener() {
			public void onAction(Object sender, ActionEvent e) {
				heard.add("shown");
			}
		});
		form.addCloseListener(new CloseListener() {
			public void onClose(Object sender, CloseEvent e) {
				heard.add("closed");
			}
		});
		run.gl(() -> {
			form.showDialog();
			return null;
		});
		List<String> calls = frame();
		assertTrue(calls.toString(), calls.contains("fill 0,0,200,100 #ff203040"));
		// "Menu" is drawn at 100,50, the middle of the 200 x 100 form.
		assertTrue(calls.toString(), calls.contains("text Menu 100,50 align 3 #ffffff00 outline #0"));
		assertTrue(calls.toString(), calls.contains("fill 10,20,80,20 #ff800000"));
		assertTrue(calls.toString(), calls.contains("text Start 10,20 align 20 #ffffff00 outline #0"));
		// the panel reaches past the form: it is clipped to the form
		assertTrue(calls.toString(), calls.contains("clip 150,80,50,20"));
		// outlined: four copies around it in the outline colour, then the text
		assertEquals("[text Hi 99,0 in 60,20 #0, text Hi 101,0 in 60,20 #0, text Hi 100,-1 in 60,20 #0, text Hi 100,1 in 60,20 #0, "
				+ "text Hi 100,0 in 60,20 #ffffff00]", calls.stream().filter(call -> call.startsWith("text Hi")).collect(Collectors.toList()).toString());
		// Showing the form fired the shown listener exactly once.
		assertEquals(Collections.singletonList("shown"), heard);

		run.gl(() -> {
			form.hide();
			return null;
		});
		// Once the form is hidden, its background fill is no longer painted.
		assertFalse(frame().contains("fill 0,0,200,100 #ff203040"));
		run.gl(() -> {
			form.showDialog();
			// Closed in the same engine step as it was shown, so it is never painted, and the
			// close listener fires.
			form.close();
			return null;
		});
		assertFalse(frame().contains("fill 0,0,200,100 #ff203040"));
		assertTrue(heard.contains("closed"));
	}

	@Test
	public void pointerGoesToTheDeepestControlHitUnlessItIsDisabled() throws Exception {
		start();
		final Form form = run.gl(() -> UIAddin.getInstance().createDialog("10.u"));
		// OK sits three levels deep: form, then panel, then panel, then label.
		Label ok = (Label) form.getControl(0).getControl(0).getControl(0);
		ok.addPointerHitListener(hear("press"));
		ok.addDragListener(hear("drag"));
		ok.addPointerDownListener(hear("release"));
		Label off = (Label) form.getControl(1);
		off.setEnabled(false);
		off.addPointerHitListener(hear("press off"));
		off.addHoverListener(hear("hover off"));
		off.addPointerDownListener(hear("release off"));
		off.addPointerUpListener(hear("up off"));
		run.gl(() -> {
			form.showDialog();
			return null;
		});
		// the screen is 320 x 470, the game 480 x 320: virtual = screen * 3 / 2 across, * 32 / 47 down
		run.gl(() -> {
			// Screen 24,47 is virtual 36,32; less OK's 30,30 gives the local point 6,2. A drag to
			// 30,94 is virtual 45,64, local 15,34.
			engine.dispatchUiPress(24, 47, 0);
			engine.dispatchUiDrag(30, 94, 0);
			// Screen 30,64 is virtual 45,43 (64 * 32 / 47 rounds down), and the down listener
			// reports that point as it is.
			engine.dispatchUiRelease(30, 64, 0);
			// Screen 214,0 is virtual 321,0, which is 21,0 inside Off at 300,0.
			engine.dispatchUiPress(214, 0, 1);
			engine.dispatchUiRelease(214, 0, 1);
			return null;
		});
		// The disabled label's press and down listeners never fire; only hover (local) and up
		// (virtual) reach it.
		assertEquals(java.util.Arrays.asList("press 6,2", "drag 15,34", "release 45,43", "hover off 21,0", "up off 321,0"), heard);
	}

	@Test
	public void aMovedFormTakesTouchesWhereItIsPainted() throws Exception {
		start();
		final Form form = run.gl(() -> UIAddin.getInstance().createDialog("9.u"));
		form.getControl(0).addPointerHitListener(hear("press"));
		form.getControl(0).addPointerDownListener(hear("release"));
		// Start moves to 210, 170 of the game; the tap at 220, 180 is 20, 30 in the form
		run.gl(() -> {
			form.setLeft(200);
			form.setTop(150);
			form.showDialog();
			// Screen 147,265 is virtual 220,180 after rounding down: 10,10 inside Start and 20,30
			// inside the form.
			engine.dispatchUiPress(147, 265, 0);
			engine.dispatchUiRelease(147, 265, 0);
			return null;
		});
		assertEquals(java.util.Arrays.asList("press 10,10", "release 20,30"), heard);
	}

	@Test
	public void tipsMoveAndGoAfterTheirDuration() throws Exception {
		start();
		List<String> frames = run.gl(() -> {
			// The frames that follow fit a move of 2 right and 1 up per frame and a life of two
			// frames.
			engine.showTips("Saved", 0xFFFFFFFF, 100, 50, 2, -1, 2);
			List<String> calls = new ArrayList<String>();
			// All three frames are painted in one engine step, so no other frame runs between
			// them.
			for (int i = 0; i < 3; i++) {
				Recorder recorder = new Recorder();
				UIAddin.getInstance().updateFrame(recorder);
				calls.add(recorder.calls.toString());
			}
			return calls;
		});
		assertTrue(frames.get(0), frames.get(0).contains("text Saved 100,50 align 3 #ffffffff"));
		assertTrue(frames.get(1), frames.get(1).contains("text Saved 102,49 align 3 #ffffffff"));
		assertFalse(frames.get(2), frames.get(2).contains("Saved"));
	}
}

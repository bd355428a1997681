package com.fennorix.engine.addin.ui;

import com.fennorix.engine.addin.Loader;
import com.fennorix.engine.addin.resource.ResourceAddin;
import com.fennorix.engine.game.GameEngine;
import com.fennorix.platform.b.Graphics;
import com.fennorix.widget.Control;
import com.fennorix.widget.MouseState;
import com.fennorix.widget.PaintContext;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The UI add-in: builds dialogs from the files under ui/, paints the shown ones in the order they
 * were shown, the last on top, and sends the pointer to the top one.
 *
 * A dialog file holds the form: short width, height and its properties, then its children, each a
 * byte type (0 panel, 1 label, 2 text box, 3 progress bar), short left, top, width, height and its
 * properties. Properties: int back colour, border colour, fore colour, byte font size, short text
 * align, UTF text, byte touch mode, boolean visible, byte child count and the children.
 */
public final class UIAddin extends Loader {
	private static UIAddin instance;
	private ResourceAddin archive;
	private final ArrayList shown = new ArrayList();
	private final PaintContext context = new PaintContext();
	private final Hashtable touches = new Hashtable();
	private final MouseState touch = new MouseState();
	private final Hashtable downs = new Hashtable();

	public UIAddin() {
		instance = this;
	}

	public static UIAddin getInstance() {
		return instance;
	}

	public final Form createDialog(String name) {
		try {
			DataInputStream in = new DataInputStream(archive.open("ui/" + name));
			try {
				Form form = new Form(in.readShort(), in.readShort());
				readProperties(in, form);
				return form;
			} finally {
				// Closed in finally, so a read that fails part way still releases the stream.
				in.close();
			}
		} catch (Exception ex) {
			// Any read failure, including a file cut short, becomes an unchecked error naming the
			// dialog.
			throw new IllegalStateException("dialog " + name + " load failed", ex);
		}
	}

	private void readProperties(DataInputStream in, Control control) throws java.io.IOException {
		control.setBackColor(in.readInt());
		control.setBorderColor(in.readInt());
		control.setForeColor(in.readInt());
		control.setFontSize(in.readByte());
		control.setTextAlign(in.readShort());
		control.setText(in.readUTF());
		control.setTouchMode(in.readByte());
		control.setVisible(in.readBoolean());
		// The count is a signed byte. A stored count above 127 reads as negative, and then no
		// children are read.
		int count = in.readByte();
		for (int i = 0; i < count; i++) {
			Control child;
			// Types other than 1, 2 and 3 make a panel. Every child still reads the same fields,
			// so the stream stays aligned.
			switch (in.readByte()) {
			case 1:
				child = new Label();
				break;
			case 2:
				child = new TextBox();
				break;
			case 3:
				child = new ProgressBar();
				break;
			default:
				child = new Panel();
				break;
			}
			child.setLeft(in.readShort());
			child.setTop(in.readShort());
			child.setWidth(in.readShort());
			child.setHeight(in.readShort());
			// Children are read depth first: a child's own children follow its properties, before
			// its next sibling.
			readProperties(in, child);
			control.addControl(child);
		}
	}

	final void show(Form form) {
		// Showing a form that is already shown keeps its place in the order; it is not raised to
		// the top.
		if (!shown.contains(form))
			shown.add(form);
	}

	final void hide(Form form) {
		shown.remove(form);
		form.setShown(false);
	}

	/** Paints the shown dialogs over the virtual screen, then the tips. */
	public final void updateFrame(Graphics graphics) {
		GameEngine engine = GameEngine.getInstance();
		// Loops over a copy, so a form that is shown or hidden while painting does not disturb the
		// loop.
		Object[] forms = shown.toArray();
		for (int i = 0; i < forms.length; i++) {
			Form form = (Form) forms[i];
			// a form painted earlier in the frame (the game's) may have closed this one
			if (!shown.contains(form))
				continue;
			context.setGraphics(graphics);
			context.setClip(0, 0, engine.getVirtualWidth(), engine.getVirtualHeight());
			form.paint(context);
			// A form is marked shown only after it has been painted once.
			form.setShown(true);
		}
		// Tips are drawn after every dialog, so they lie on top.
		Tips.getInstance().update(graphics);
	}

	/** Sends a pointer event (kind 0 press, 1 release, 2 drag) of pointer id to the top dialog. */
	public final void dispatchPointer(int kind, int x, int y, int id) {
		if (shown.isEmpty())
			return;
		Form top = (Form) shown.get(shown.size() - 1);
		Integer key = Integer.valueOf(id);
		// the form's controls take coordinates inside the form
		touch.setX(x - top.getLeft());
		touch.setY(y - top.getTop());
		touch.setState(kind);
		// Each pointer id keeps its press point, so drags and the release get their offset from
		// it. Without a press, the offset is 0.
		if (kind == 0)
			downs.put(key, new int[] { x, y });
		int[] down = (int[]) downs.get(key);
		top.dispatchPointer(kind, touch, id, down == null ? 0 : x - down[0], down == null ? 0 : y - down[1], touches);
		// Removed only after dispatch, so the release itself still gets its offset.
		if (kind == 1)
			downs.remove(key);
	}

	@Override
	public final void load() {
		notifyLoaded(this);
	}

	@Override
	public final void init(Object source) {
		// Only the resource add-in is kept. createDialog reads from it, so no dialog can load
		// before it is given.
		if (source instanceof ResourceAddin)
			archive = (ResourceAddin) source;
	}

	@Override
	public final void release() {
		shown.clear();
		touches.clear();
		downs.clear();
	}
}

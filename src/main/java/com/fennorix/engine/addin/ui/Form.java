package com.fennorix.engine.addin.ui;

import com.fennorix.engine.game.CloseListener;
import com.fennorix.ui.widget.KeyListener;
import com.fennorix.widget.Control;
import com.fennorix.widget.MouseState;
import com.fennorix.widget.event.ActionEvent;
import com.fennorix.widget.event.ActionListener;
import com.fennorix.widget.event.CloseEvent;

import java.util.Hashtable;

/**
 * A dialog: a top-level control the UI add-in paints and sends the pointer to while it is shown.
 * Closing it hides it, tells the close listeners and disposes it.
 */
public class Form extends Control {
	/**
	 * Private key objects, one per event kind, so only this class can dispatch these events.
	 */
	private static final Object closeKey = new Object();
	private static final Object keyKey = new Object();
	private static final Object shownKey = new Object();
	private boolean shown;

	public Form(int width, int height) {
		super(width, height);
	}

	public void showDialog() {
		UIAddin.getInstance().show(this);
	}

	public void hide() {
		UIAddin.getInstance().hide(this);
	}

	public void close() {
		// Hidden first and disposed last, so close listeners run while the form is off screen but
		// not yet disposed.
		hide();
		dispatchEvent(Form.closeKey, new CloseEvent());
		dispose();
	}

	/** The listener hears the first paint after the form was shown. */
	public final void setShownListener(ActionListener listener) {
		dispatcher().add(Form.shownKey, listener);
	}

	public final void addCloseListener(CloseListener listener) {
		dispatcher().add(Form.closeKey, listener);
	}

	public final void addKeyListener(KeyListener listener) {
		dispatcher().add(Form.keyKey, listener);
	}

	final void setShown(boolean shown) {
		// The shown event fires only on a change from hidden to shown; calling again with true
		// fires nothing.
		if (shown && !this.shown)
			dispatchEvent(Form.shownKey, new ActionEvent());
		this.shown = shown;
	}

	/** kind 0 press, 1 release, 2 drag by dx, dy from the press. */
	final boolean dispatchPointer(int kind, MouseState touch, int id, int dx, int dy, Hashtable touches) {
		// Any kind other than 0 and 1 is taken as a drag.
		switch (kind) {
		case 0:
			return dispatchTouchDown(touch, id, touches);
		case 1:
			return dispatchTouchById(touch, id, touches);
		default:
			return dispatchTouchMove(touch, id, dx, dy, touches);
		}
	}
}

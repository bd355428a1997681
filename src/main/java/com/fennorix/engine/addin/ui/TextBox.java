package com.fennorix.engine.addin.ui;

import com.fennorix.widget.Control;

/**
 * A control whose client rectangle a text is laid out in, such as a dialog's message box.
 */
public class TextBox extends Control {
	/**
	 * Adds nothing to Control; a dialog file's child type 2 makes one.
	 */
	public TextBox() {
		super();
	}
}

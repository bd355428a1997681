package com.fennorix.engine.addin.ui;

import com.fennorix.widget.Control;

/**
 * A control that shows a text.
 */
public class Label extends Control {
	/**
	 * Adds nothing to Control; a dialog file's child type 1 makes one.
	 */
	public Label() {
		super();
	}
}

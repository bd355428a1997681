package com.fennorix.engine.addin.ui;

import com.fennorix.widget.Control;

/**
 * A control that holds other controls, such as a row of item slots.
 */
public class Panel extends Control {
	/**
	 * Dialog files make one for child type 0 and for any type they do not know.
	 */
	public Panel() {
		super();
	}
}

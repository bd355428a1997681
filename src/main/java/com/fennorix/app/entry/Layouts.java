/*
 * Copies the generated R.layout id of the browser screen into a constant.
 */
package com.fennorix.app.entry;

import com.fennorix.app.R;

/**
 * The app's layouts.
 */
public final class Layouts {
	public static final int browser = R.layout.browser;
}

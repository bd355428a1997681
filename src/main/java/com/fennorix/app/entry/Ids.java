/*
 * Copies the generated R.id view ids into constants so code in this package can refer to the
 * browser screen's views through this class.
 */
package com.fennorix.app.entry;

import com.fennorix.app.R;

/**
 * The ids of the views the app looks up.
 */
public final class Ids {
	public static final int browserContent = R.id.browserContent;
	public static final int toolbar = R.id.toolbar;
	public static final int back = R.id.back;
	public static final int forward = R.id.forward;
	public static final int reload = R.id.reload;
	public static final int close = R.id.close;
	public static final int bookmark = R.id.bookmark;
	public static final int progress = R.id.progress;
}

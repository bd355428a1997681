/*
 * Copies generated R.string resource ids into int constants; the text is looked up at run time,
 * for example by getString or by an AlertDialog builder given an id.
 */
package com.fennorix.app.entry;

import com.fennorix.app.R;

/**
 * The app's string resources.
 */
public final class StringIds {
	public static final int wallpaperSet = R.string.wallpaperSet;
	public static final int guardDialogTitle = R.string.guardDialogTitle;
	public static final int guardDialogMessage = R.string.guardDialogMessage;
	public static final int guardDialogButton = R.string.guardDialogButton;
	public static final int noMarketApp = R.string.noMarketApp;
	public static final int browserTitle = R.string.browserTitle;
	public static final int downloadConfirm = R.string.downloadConfirm;
	public static final int downloadTitle = R.string.downloadTitle;
	/**
	 * ok and cancel label the buttons of Entry's message, confirm and input dialogs.
	 */
	public static final int ok = R.string.ok;
	public static final int cancel = R.string.cancel;
	public static final int downloadStarted = R.string.downloadStarted;
	public static final int downloading = R.string.downloading;
	public static final int downloadComplete = R.string.downloadComplete;
	public static final int saveImage = R.string.saveImage;
	public static final int setWallpaper = R.string.setWallpaper;
	public static final int imageSaved = R.string.imageSaved;
	/**
	 * Text of the question Entry's exit dialog asks; accepting it finishes the activity.
	 */
	public static final int exitConfirm = R.string.exitConfirm;
}

/*
 * Holds a media player exposed to page scripts, and registers a PlaybackStopper on the web view so
 * that playback stops before each navigation.
 */
package com.fennorix.app.addin.browser;

import android.media.MediaPlayer;

import com.fennorix.app.entry.Entry;

public final class AudioBridge extends BridgeBase
{
	private String currentUrl = null;
	private Entry entry;
	MediaPlayer player = new MediaPlayer();

	public AudioBridge(Entry entry, BrowserWebView webView)
	{
		this.entry = entry;

		webView.setNavigationListener(new PlaybackStopper(this));
	}
}

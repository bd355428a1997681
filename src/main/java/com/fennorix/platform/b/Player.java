package com.fennorix.platform.b;

/**
 * Plays one sound or one piece of music.
 */
public interface Player {
	public void start();

	public void stop();

	public void pause();

	public void resume();

	/** -1 loops for ever; any other count plays once. */
	public void setLoopCount(int loopCount);

	public void setVolume(float volume);

	public boolean isPlaying();

	public void close();
}

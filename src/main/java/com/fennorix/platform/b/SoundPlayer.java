/*
 * Wraps either a libGDX Sound or a Music loaded from the res folder. Players are made only by the
 * two factory methods, which register each one with its path in a static table. That table lets
 * setGlobalVolume, pauseAll and resumeAll reach every open player, and close disposes the clip and
 * drops it from the table. Each player holds one of sound or music; sounds play by id, while only
 * music supports pause, resume and the playing check.
 */
package com.fennorix.platform.b;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A Player implementation that controls a single sound. 
 *
 */
public final class SoundPlayer implements Player {

	/**
	 * Every open player, mapped to its path; only the keys are read here.
	 */
	private static Hashtable players = new Hashtable();
	private static float volume = 1f;
	

	@Override
	public final void close() {
		if (sound != null) {
			sound.dispose();
			sound = null;
		}
		else {
			music.dispose();
			music = null;
		}
		players.remove(this);
	}

	/**
	 * A factory method that creates and loads the sound.
	 */
	public static Player createSound(String location) {
		SoundPlayer player = new SoundPlayer();
		player.sound = Gdx.audio.newSound(Gdx.files.internal("res/" + location));
		player.setVolume(volume);
		players.put(player, location);
		return player;
	}
	/**
	 * A factory method that creates and loads the music.
	 */
	public static Player createMusic(String location) {
		SoundPlayer player = new SoundPlayer();
		player.music = Gdx.audio.newMusic(Gdx.files.internal("res/" + location));
		player.setVolume(volume);
		players.put(player, location);
		return player;
	}
	private Music music;
	private Sound sound;
	/**
	 * Id from the last play or loop of a sound, used by stop and setVolume; it is zero before the
	 * first start.
	 */
	private long soundId;
	private boolean looping, resumable;

	@Override
	public final boolean isPlaying() {
		// Sound clips report no playing state here, so for them the result is always false.
		return ((sound == null) ? music.isPlaying() : false);
	}
	public static void setGlobalVolume(int globalVolume) {
		volume = (globalVolume / 100f);
		Enumeration enumeration = players.keys();
		while (enumeration.hasMoreElements()) {
			Player player = (Player)enumeration.nextElement();
			player.setVolume(volume);
		}
	}

	@Override
	public final void setLoopCount(int loopCount) {
		// Only -1 means endless looping; any other count plays once. Music takes this at once, a
		// sound only at its next start.
		looping = (loopCount == -1);
		if (music != null) {
			music.setLooping(looping);
		}
	}

	// Applies the global volume; the argument is not used
	@Override
	public final void setVolume(float volume) {
		if (music != null) {
			music.setVolume(SoundPlayer.volume);
		}
		else {
			sound.setVolume(soundId, SoundPlayer.volume);
		}
	}

	@Override
	public final void start() {
		if (sound != null) {
			if (looping) {
				soundId = sound.loop(volume);
			}
			else {
				soundId = sound.play(volume);
			}
		}
		else {
			music.play();
		}
	}

	public static void pauseAll() {
		Enumeration enumeration = players.keys();
		while (enumeration.hasMoreElements()) {
			Player player = (Player)enumeration.nextElement();
			player.pause();
		}
	}

	public static void resumeAll() {
		Enumeration enumeration = players.keys();
		while (enumeration.hasMoreElements()) {
			Player player = (Player)enumeration.nextElement();
			player.resume();
		}
	}
	
	@Override
	public final void pause() {
		// Only music that is playing is marked resumable, so resumeAll does not start tracks that
		// were stopped or never started.
		if (music != null && music.isPlaying()) {
			music.pause();
			resumable = true;
		}
	}
	

	@Override
	public final void resume() {
		if (music != null && resumable) {
			music.play();
			resumable = false;
		}
	}

	@Override
	public final void stop() {
		if (sound != null) {
			sound.stop(soundId);
		}
		else {
			music.stop();
			resumable = false;
		}
	}
	
}

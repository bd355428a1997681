package com.fennorix.platform.entry;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Matrix4;
import com.fennorix.engine.game.GameEngine;
import com.fennorix.platform.b.CanvasPainter;

/**
 * Runs the game on libGDX: it creates and starts the engine on the GL thread, runs a frame of it
 * each render, and hands it the keys and touches. It is also the screen the engine paints on.
 */
public final class GameEntry extends InputAdapter implements ApplicationListener, Screen {
	/** the thread that owns the GL context; GL work from other threads is posted to it. */
	public static Thread glThread;

	/** the game key masks of the keys, in the order of KEYS. */
	private static final int[] KEYS = { Keys.DPAD_UP, Keys.DPAD_DOWN, Keys.DPAD_LEFT, Keys.DPAD_RIGHT, Keys.DPAD_CENTER, Keys.ENTER };
	/**
	 * Center and Enter share mask 65536, so either one acts as the same game key.
	 */
	private static final int[] MASKS = { 1, 2, 4, 8, 65536, 65536 };

	private final Application application;
	private final int virtualWidth, virtualHeight;
	private GameEngine engine;
	private CanvasPainter painter;
	private boolean prepared;

	public GameEntry(Application application, int virtualWidth, int virtualHeight) {
		this.application = application;
		this.virtualWidth = virtualWidth;
		this.virtualHeight = virtualHeight;
	}

	public GameEngine getEngine() {
		return engine;
	}

	@Override
	public void create() {
		// Recorded before the engine starts, because create runs on the GL thread.
		glThread = Thread.currentThread();
		int width = Gdx.graphics.getWidth(), height = Gdx.graphics.getHeight();
		engine = new GameEngine();
		engine.setApplication(application);
		engine.startEngine(width, height, virtualWidth, virtualHeight);
		// The engine paints in virtual coordinates; the painter scales them to the screen.
		painter = new CanvasPainter();
		painter.setScreenSize(virtualWidth, virtualHeight);
		// Maps virtual pixels to screen pixels; a 1280-wide screen over 640 virtual pixels gives
		// 2.0.
		CanvasPainter.setScale((double) width / virtualWidth, (double) height / virtualHeight);
		// Puts 0,0 at the bottom left of the virtual area, as setToOrtho2D does.
		Matrix4 projection = new Matrix4().setToOrtho2D(0, 0, virtualWidth, virtualHeight);
		painter.getSpriteBatch().setProjectionMatrix(projection);
		painter.getShapeRenderer().setProjectionMatrix(projection);
		painter.loadFont();
		Gdx.input.setInputProcessor(this);
		try {
			// The script's main runs last, once the painter and input are ready. If it fails, the
			// error is printed and the game goes on.
			engine.getJsBridge().call("main", new Object[0]);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void render() {
		// the painter's sprite batch is open for the frame; shape drawing closes and reopens it
		painter.beginBatch();
		engine.runFrame(painter);
		painter.endBatch();
	}

	@Override
	public void resize(int width, int height) {
		engine.setScreenSize(width, height);
	}

	@Override
	public void pause() {
		engine.gamePause();
	}

	@Override
	public void resume() {
		engine.gameResume();
	}

	@Override
	public void dispose() {
		engine.releaseResources();
		painter.dispose();
	}

	@Override
	public void prepare() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// needsFlush is true only between prepare and the next flush.
		prepared = true;
	}

	@Override
	public boolean needsFlush() {
		return prepared;
	}

	/** Sends what the frame has drawn so far to the screen. */
	@Override
	public void flush() {
		// Sends the batch's sprites to GL without ending the batch.
		painter.getSpriteBatch().flush();
		prepared = false;
	}

	private static int mask(int keycode) {
		for (int i = 0; i < KEYS.length; i++)
			if (KEYS[i] == keycode)
				return MASKS[i];
		// 0 means the key is not a game key.
		return 0;
	}

	@Override
	public boolean keyDown(int keycode) {
		int mask = mask(keycode);
		if (mask != 0)
			engine.keyPressed(mask);
		// Only keys that have a game mask are reported as handled.
		return mask != 0;
	}

	@Override
	public boolean keyUp(int keycode) {
		int mask = mask(keycode);
		if (mask != 0)
			engine.keyReleased(mask);
		return mask != 0;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		engine.dispatchUiPress(x, y, pointer);
		// Every touch is reported as handled, whatever the pointer or button.
		return true;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		engine.dispatchUiRelease(x, y, pointer);
		return true;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		engine.dispatchUiDrag(x, y, pointer);
		return true;
	}
}

/*
 * Stand-in for libGDX's Android backend (the renderer host). The real one needs a GPU and EGL,
 * which the Robolectric host does not have. This one runs the application listener on libGDX's
 * headless backend, with the activity's screen size, the activity's keys and touches, and a GL20
 * that draws nothing: it answers glCreate and glGen calls with 1, compile and link status with 1,
 * info logs with "" and every other call with 0, false or null, so that SpriteBatch,
 * ShapeRenderer, BitmapFont and Texture run.
 */
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

public class AndroidApplication extends Activity {
	private HeadlessApplication application;
	private ApplicationListener listener;
	private InputProcessor processor;
	private Thread renderThread;
	private boolean firstResume = true;

	/**
	 * The config is ignored here, while libGDX's backend takes its settings from it.
	 */
	public void initialize(final ApplicationListener listener, AndroidApplicationConfiguration config) {
		this.listener = listener;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		final int width = metrics.widthPixels, height = metrics.heightPixels;
		HeadlessApplicationConfiguration headless = new HeadlessApplicationConfiguration();
		headless.updatesPerSecond = 60;
		application = new HeadlessApplication(new ApplicationListener() {
			public void create() {
				renderThread = Thread.currentThread();
				Gdx.graphics = new MockGraphics() {
					public int getWidth() {
						return width;
					}

					public int getHeight() {
						return height;
					}
				};
				Gdx.input = new MockInput() {
					public void setInputProcessor(InputProcessor value) {
						processor = value;
					}
				};
				Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] { GL20.class },
						(proxy, method, args) -> {
							String name = method.getName();
							Class type = method.getReturnType();
							if ((name.startsWith("glCreate") || name.startsWith("glGen")) && type == int.class)
								return 1;
							if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
									&& ((Integer) args[1] == GL20.GL_COMPILE_STATUS || (Integer) args[1] == GL20.GL_LINK_STATUS))
								((IntBuffer) args[2]).put(0, 1);
							if (name.endsWith("InfoLog"))
								return "";
							if (type == boolean.class)
								return Boolean.FALSE;
							if (type == int.class)
								return Integer.valueOf(0);
							return type == float.class ? (Object) Float.valueOf(0) : null;
						});
				listener.create();
			}

			public void resize(int w, int h) {
				listener.resize(w, h);
			}

			public void render() {
				listener.render();
			}

			public void pause() {
				listener.pause();
			}

			public void resume() {
				listener.resume();
			}

			public void dispose() {
				listener.dispose();
			}
		}, headless);
	}

	/** Hands an input event to the listener's input processor on the render thread. */
	private boolean post(final int kind, final int keyOrX, final int y, final int pointer) {
		if (application == null)
			return false;
		application.postRunnable(() -> {
			if (processor == null)
				return;
			switch (kind) {
			case 0:
				processor.keyDown(keyOrX);
				break;
			case 1:
				processor.keyUp(keyOrX);
				break;
			case 2:
				processor.touchDown(keyOrX, y, pointer, 0);
				break;
			case 3:
				processor.touchUp(keyOrX, y, pointer, 0);
				break;
			default:
				processor.touchDragged(keyOrX, y, pointer);
			}
		});
		return true;
	}

	/** Like the real backend, the activity still has each key (back too): the game catches none. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		post(0, keyCode, 0, 0);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		post(1, keyCode, 0, 0);
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked(), index = event.getActionIndex();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			boolean down = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN;
			return post(down ? 2 : 3, (int) event.getX(index), (int) event.getY(index), event.getPointerId(index));
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < event.getPointerCount(); i++)
				post(4, (int) event.getX(i), (int) event.getY(i), event.getPointerId(i));
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onPause() {
		if (application != null)
			application.postRunnable(listener::pause);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (firstResume)
			firstResume = false;
		else if (application != null)
			application.postRunnable(listener::resume);
	}

	/** Like the real backend, returns once the render thread has disposed of the listener. */
	@Override
	protected void onDestroy() {
		if (application != null) {
			application.exit();
			try {
				if (renderThread != null)
					renderThread.join(10000);
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			}
		}
		super.onDestroy();
	}
}

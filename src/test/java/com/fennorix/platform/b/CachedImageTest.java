/*
 * Checks that CachedImage hands out one instance per name, counts its acquires and frees the
 * texture only on the last release. It also checks that ImageCache's reloadAll and dispose rebuild
 * textures. A proxy over Gdx.gl passes every call on to the real GL, but first logs each texture
 * upload and delete and marks any made away from GameEntry.glThread.
 */
package com.fennorix.platform.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.fennorix.engine.EngineRun;
import com.fennorix.platform.entry.GameEntry;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CachedImageTest {
	@Test
	public void imagesAreDecodedOncePerNameCountedAndFreedOnTheGlThread() throws Exception {
		EngineRun run = new EngineRun();
		// Host registers two generated PNGs, 8 x 8 and 4 x 4, as assets.
		Host.assets("test/a.png", Host.png(8, 8), "test/b.png", Host.png(4, 4));
		List<String> calls = new ArrayList<String>();
		GL20 gl = Gdx.gl;
		// texture uploads and deletes, and whether they ran on the GL thread
		run.gl(() -> Gdx.gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] { GL20.class }, (proxy, method, args) -> {
			if (method.getName().equals("glTexImage2D") || method.getName().equals("glDeleteTexture"))
				calls.add(method.getName() + (Thread.currentThread() == GameEntry.glThread ? "" : " off the GL thread"));
			return method.invoke(gl, args);
		}));
		try {
			// Acquired off the GL thread; the size and texture are read through run.gl.
			CachedImage a = CachedImage.acquire("test/a.png");
			assertSame(a, CachedImage.acquire("test/a.png"));
			assertEquals(8, (int) run.gl(a::getWidth));
			Texture texture = a.getTexture();
			a.release();
			assertSame(texture, run.gl(a::getTexture));
			// The second release balances the second acquire, and only then is the texture deleted
			// and getTexture made null.
			a.release();
			assertNull(run.gl(a::getTexture));
			assertEquals(Arrays.asList("glTexImage2D", "glDeleteTexture"), calls);

			// Once the count has fallen to zero the name is loaded anew, as a different instance.
			CachedImage again = CachedImage.acquire("test/a.png");
			assertNotSame(a, again);
			run.gl(() -> {
				CachedImage b = CachedImage.acquire("test/b.png");
				assertEquals(4, b.getHeight());
				Texture first = b.getTexture(), before = again.getTexture();
				assertNotNull(before);
				// reloadAll replaces the texture of every image still held, here both b and again.
				ImageCache.getInstance().reloadAll();
				assertNotSame(first, b.getTexture());
				assertNotSame(before, again.getTexture());
				b.release();
				assertNull(b.getTexture());
				again.release();
				return null;
			});
			// A's upload and delete come first, then again's upload and b's upload.
			assertEquals(Arrays.asList("glTexImage2D", "glDeleteTexture", "glTexImage2D", "glTexImage2D"), calls.subList(0, 4));
			assertEquals(0, calls.stream().filter(call -> call.endsWith("thread")).count());
		} finally {
			// The real GL is put back on the GL thread, as it was swapped there.
			run.gl(() -> Gdx.gl = gl);
			run.controller.destroy();
		}
	}

	@Test
	public void aDisposedCacheLoadsAnewOnTheNextAcquire() throws Exception {
		EngineRun run = new EngineRun();
		Host.assets("test/a.png", Host.png(8, 8));
		try {
			run.gl(() -> {
				// After dispose, acquire still decodes the file and gives the right size.
				ImageCache.getInstance().dispose();
				CachedImage a = CachedImage.acquire("test/a.png");
				assertEquals(8, a.getWidth());
				a.release();
				return null;
			});
		} finally {
			run.controller.destroy();
		}
	}
}

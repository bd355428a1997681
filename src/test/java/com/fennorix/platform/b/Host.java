/*
 * Builds test assets and logging painters for the drawing tests. layered zips (name, bytes) pairs
 * into a temporary archive under assets/ and stacks it after the packaged resources in one
 * AssetManager, and assets installs that manager in Resources.assets. painter makes a
 * CanvasPainter and, by reflection, replaces its SpriteBatch, ShapeRenderer and BitmapFont fields
 * with subclasses that append one line to log per call and then delegate to libGDX. The n helper
 * keeps the log's numbers short and stable.
 */
package com.fennorix.platform.b;

import android.content.res.ApkAssets;
import android.content.res.AssetManager;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * For the drawing tests: layers files over the packaged assets, and makes painters whose
 * SpriteBatch, ShapeRenderer and BitmapFont log what reaches them.
 */
public final class Host {
	/** what the painters handed to libGDX, one line a call. */
	public final List<String> log = new ArrayList<String>();

	/** Adds the files (name, bytes, ...) under assets/ on top of the shipped ones. */
	public static void assets(Object... files) throws Exception {
		// Each call replaces the previous manager rather than adding to it, so only the files from
		// the latest call sit over the shipped ones.
		Resources.assets = layered(files);
	}

	/** The shipped assets with the files (name, bytes, ...) over them. */
	public static AssetManager layered(Object... files) throws Exception {
		File apk = File.createTempFile("assets", ".zip");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		// files holds pairs, a name at each even index and its bytes at the next; an odd count
		// throws ArrayIndexOutOfBoundsException and a non-byte[] value throws ClassCastException.
		for (int i = 0; i < files.length; i += 2) {
			zip.putNextEntry(new ZipEntry("assets/" + files[i]));
			zip.write((byte[]) files[i + 1]);
		}
		// Closing writes the zip's central directory, which has to exist before ApkAssets can read
		// the archive.
		zip.close();
		// The packaged archive is added first and the temporary one second; the path is relative,
		// so the tests must run from the directory that holds target/.
		return new AssetManager.Builder().addApkAssets(ApkAssets.loadFromPath("target/android/resources.ap_"))
				.addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
	}

	public static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		// Only the top-left pixel gets an opaque colour; every other pixel of a TYPE_INT_ARGB
		// image starts at 0, which is fully transparent.
		image.setRGB(0, 0, 0xFF00C000);
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static String n(float value) {
		// Whole values print without a fraction and others with one decimal, so 160f gives "160"
		// and 12.5f gives "12.5".
		return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.format("%.1f", value);
	}

	/** A painter set up as GameEntry sets up its own (480 x 320), logging into log. Call on the GL thread. */
	public CanvasPainter painter() throws Exception {
		// The three fields are swapped only after setScreenSize and loadFont have run, so anything
		// those calls store in them is replaced by the logging objects.
		CanvasPainter painter = new CanvasPainter();
		painter.setScreenSize(480, 320);
		painter.loadFont();
		set(painter, "spriteBatch", new SpriteBatch() {
			@Override
			public void draw(Texture texture, float x, float y, float originX, float originY, float width, float height, float scaleX,
					float scaleY, float rotation, int srcX, int srcY, int srcWidth, int srcHeight, boolean flipX, boolean flipY) {
				// Origin, width and height are not logged, and flips and scale appear only when
				// set: an unscaled, unflipped draw at 10,20 of a 16x16 region from 0,0 logs "draw
				// 10,20 src 0,0 16x16 r0".
				log.add("draw " + n(x) + "," + n(y) + " src " + srcX + "," + srcY + " " + srcWidth + "x" + srcHeight + " r" + n(rotation)
						+ (flipX ? " fx" : "") + (flipY ? " fy" : "") + (scaleX != 1 || scaleY != 1 ? " s" + scaleX + "," + scaleY : ""));
				super.draw(texture, x, y, originX, originY, width, height, scaleX, scaleY, rotation, srcX, srcY, srcWidth, srcHeight, flipX, flipY);
			}
		});
		set(painter, "shapeRenderer", new ShapeRenderer() {
			@Override
			public void begin(ShapeType type) {
				// Logs the ShapeType constant's name, such as "Filled" or "Line", once per begin.
				log.add(type.toString());
				super.begin(type);
			}

			@Override
			public void rect(float x, float y, float width, float height) {
				log.add("rect " + n(x) + "," + n(y) + " " + n(width) + "x" + n(height));
				super.rect(x, y, width, height);
			}

			@Override
			public void triangle(float x1, float y1, float x2, float y2, float x3, float y3) {
				log.add("tri " + n(x1) + "," + n(y1) + " " + n(x2) + "," + n(y2) + " " + n(x3) + "," + n(y3));
				super.triangle(x1, y1, x2, y2, x3, y3);
			}
		});
		set(painter, "gdxFont", new BitmapFont() {
			@Override
			public void setColor(float r, float g, float b, float a) {
				// Packs the colour as ARGB hex; toHexString drops leading zeros, so opaque white
				// logs "ffffffff" and r=g=b=1 with a=0.5 logs "80ffffff", since 127.5 rounds to
				// 128.
				log.add("color " + Integer.toHexString(Math.round(a * 255) << 24 | Math.round(r * 255) << 16 | Math.round(g * 255) << 8 | Math.round(b * 255)));
				super.setColor(r, g, b, a);
			}

			@Override
			public GlyphLayout draw(Batch batch, CharSequence text, float x, float y) {
				log.add("text " + text + " " + n(x) + "," + n(y));
				return super.draw(batch, text, x, y);
			}

			@Override
			public GlyphLayout draw(Batch batch, CharSequence text, float x, float y, float width, int align, boolean wrap) {
				// The wrapped overload adds the target width, the raw align int, and " wrap" only
				// when wrapping is on.
				log.add("text " + text + " " + n(x) + "," + n(y) + " w" + n(width) + " a" + align + (wrap ? " wrap" : ""));
				return super.draw(batch, text, x, y, width, align, wrap);
			}
		});
		return painter;
	}

	private static void set(Object owner, String name, Object value) throws Exception {
		// getDeclaredField looks only at the runtime class itself, so a field declared in a
		// superclass throws NoSuchFieldException.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}
}

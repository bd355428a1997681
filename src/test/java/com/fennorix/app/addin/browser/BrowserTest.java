/*
 * Drives the browser add-in inside an Entry activity: each test opens the browser dialog on a
 * local page, then checks its WebView's loading, error page, store links, confirmed and
 * length-less downloads, and image menu. Downloads come from HttpServer instances the tests start
 * on local ports and stop in finally blocks. The activity is destroyed after every test.
 */
package com.fennorix.app.addin.browser;

import static com.fennorix.engine.EngineRun.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.fennorix.app.download.DownloadListener2;
import com.fennorix.app.download.DownloadManager;
import com.fennorix.app.entry.Entry;
import com.fennorix.app.entry.Ids;
import com.fennorix.app.entry.StringIds;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
	/**
	 * Only this URL is compared; no test serves anything at this address.
	 */
	private static final String PAGE = "http://127.0.0.1:9/page.htm";
	private ActivityController<Entry> controller;
	private Entry entry;

	@After
	public void leave() {
		// The controller stays null if a test failed before open built the activity.
		if (controller != null)
			controller.destroy();
	}

	private BrowserDialog open() {
		// External storage is marked mounted first, because the download and image tests write
		// under it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		controller = Robolectric.buildActivity(Entry.class).setup();
		entry = controller.get();
		// The add-in takes a command string, here "browser " followed by the page URL.
		BrowserAddin.getInstance().handleUrl(entry, "browser " + PAGE);
		// Idling the main looper lets the posted dialog show before the latest dialog is fetched.
		ShadowLooper.idleMainLooper();
		return (BrowserDialog) ShadowDialog.getLatestDialog();
	}

	private static WebView webView(BrowserDialog dialog) {
		// The WebView is the first child of the content layout.
		return (WebView) ((LinearLayout) dialog.findViewById(Ids.browserContent)).getChildAt(0);
	}

	@Test
	public void opensClosesAndWarnsOfLoadErrors() {
		BrowserDialog dialog = open();
		assertTrue(dialog.isShowing());
		WebView view = webView(dialog);
		assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
		// A page opened this way has its bookmark button hidden.
		assertEquals(View.GONE, dialog.findViewById(Ids.bookmark).getVisibility());

		// An error reported for the page, here code -2, swaps in the bundled network warning page.
		shadowOf(view).getWebViewClient().onReceivedError(view, -2, "offline", PAGE);
		assertEquals("file:///android_asset/doc/default/network_warning.htm", shadowOf(view).getLastLoadedUrl());

		dialog.findViewById(Ids.close).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		// Closing the dialog also destroys its WebView.
		assertTrue(shadowOf(view).wasDestroyCalled());
	}

	@Test
	public void storeLinkNeedsTheStore() {
		WebView view = webView(open());
		// With no store app installed the link is refused with a toast and starts nothing.
		view.loadUrl("market://details?id=com.example.game&referrer=browser");
		assertEquals(entry.getString(StringIds.noMarketApp), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(entry).getNextStartedActivity());

		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		shadowOf(entry.getPackageManager()).installPackage(store);
		view.loadUrl("market://details?id=com.example.game&referrer=browser");
		Intent intent = shadowOf(entry).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.example.game", intent.getDataString());
	}

	@Test
	public void downloadsAfterConfirmation() throws Exception {
		final byte[] data = "level pack".getBytes("UTF-8");
		final CountDownLatch release = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The handler holds its reply until the latch is released, or for up to 10 seconds, so the
		// download stays in flight while the test checks it.
		server.createContext("/files/pack.dat", exchange -> {
			try {
				release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			exchange.sendResponseHeaders(200, data.length);
			exchange.getResponseBody().write(data);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/pack.dat";
			WebView view = webView(open());
			// A download offered by the page first asks for confirmation.
			shadowOf(view).getDownloadListener().onDownloadStart(url, "agent", "", "application/octet-stream", data.length);
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			// Confirming starts the download service with the URL as its "url" extra.
			Intent intent = shadowOf(entry).getNextStartedService();
			assertEquals(url, intent.getStringExtra("url"));

			Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
			File dir = new File(Environment.getExternalStorageDirectory(), "Download");
			// A second enqueue of a URL that is still downloading returns false.
			assertFalse(DownloadManager.getInstance().enqueue(url, dir, "pack.dat", null));
			release.countDown();

			File file = new File(dir, "pack.dat");
			NotificationManager notifications = entry.getSystemService(NotificationManager.class);
			// Waits for the first notification's ticker to end in " downloaded"; the full text is
			// then "pack.dat downloaded".
			await(() -> !shadowOf(notifications).getAllNotifications().isEmpty()
					&& String.valueOf(shadowOf(notifications).getAllNotifications().get(0).tickerText).endsWith(" downloaded"));
			assertArrayEquals(data, Files.readAllBytes(file.toPath()));
			assertEquals("pack.dat downloaded", String.valueOf(shadowOf(notifications).getAllNotifications().get(0).tickerText));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void keepsADownloadSentWithoutALength() throws Exception {
		final byte[] data = "chunked pack".getBytes("UTF-8");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/files/chunked.dat", exchange -> {
			// A length of 0 makes HttpServer send the body chunked, so the client gets no content
			// length.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(data);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/chunked.dat";
			final List<File> wrote = new CopyOnWriteArrayList<>();
			final List<Integer> percents = new CopyOnWriteArrayList<>();
			// A new URL is accepted, so enqueue returns true.
			assertTrue(DownloadManager.getInstance().enqueue(url, Files.createTempDirectory("download").toFile(), "chunked.dat",
					new DownloadListener2() {
						public void onDownloaded(File file) {
							wrote.add(file);
						}

						public void onProgress(String source, int percent) {
							percents.add(percent);
						}
					}));
			await(() -> !wrote.isEmpty());
			assertArrayEquals(data, Files.readAllBytes(wrote.get(0).toPath()));
			// With no total length known, every reported progress is 0 percent.
			for (int percent : percents)
				assertEquals(0, percent);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void imageMenuOffersSaveAndWallpaper() throws Exception {
		WebView view = webView(open());
		String url = "http://127.0.0.1:9/img/pic.png";
		File cached = new File(entry.getCacheDir(), "127.0.0.1:9_img_pic.png");
		FileOutputStream out = new FileOutputStream(cached);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// A hit on an image is what brings up the save and wallpaper items.
		shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
		ContextMenuBuilder menu = new ContextMenuBuilder(entry);
		view.createContextMenu(menu);
		assertEquals(entry.getString(StringIds.saveImage), menu.getItem(0).getTitle());
		// Robolectric 4.18.1 cannot load WallpaperManager on SDK 35, so the second item is only checked as offered.
		assertEquals(entry.getString(StringIds.setWallpaper), menu.getItem(1).getTitle());

		// The first item copies the cached file byte for byte into the app's picture folder on
		// external storage, under the same name, and confirms with a toast.
		menu.performIdentifierAction(0, 0);
		File saved = new File(Environment.getExternalStorageDirectory(), "carrot/com.fennorix.app/picture/" + cached.getName());
		assertArrayEquals(Files.readAllBytes(cached.toPath()), Files.readAllBytes(saved.toPath()));
		assertEquals(entry.getString(StringIds.imageSaved), ShadowToast.getTextOfLatestToast());
	}
}

package com.fennorix.app.addin.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.Signature;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;

import com.fennorix.app.entry.Entry;
import com.fennorix.app.entry.StringIds;
import com.fennorix.platform.b.Resources;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GuardAddInTest {
	private ActivityController<Entry> controller;

	@After
	public void leave() {
		controller.destroy();
	}
	/** Starts Entry with the test's own guard config: the expected signature, then watched process names. */
	private Entry start(String... packageNames) throws Exception {
		File apk = File.createTempFile("guard", ".zip");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		zip.putNextEntry(new ZipEntry("assets/configs/anti_cheating.config.xml"));
		StringBuilder xml = new StringBuilder("<Apps><App>");
		for (String name : packageNames)
			xml.append("<PackageName>").append(name).append("</PackageName>");
		zip.write(xml.append("</App></Apps>").toString().getBytes("UTF-8"));
		zip.close();

		controller = Robolectric.buildActivity(Entry.class).create();
		Entry entry = controller.get();
		shadowOf(entry.getPackageManager()).getInternalMutablePackageInfo(entry.getPackageName()).signatures =
				new Signature[] { new Signature("0a0b0c") };
		Resources.assets = new AssetManager.Builder().addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
		controller.start();
		return entry;
	}

	@Test
	public void finishesEntryWhenTheSignatureDiffers() throws Exception {
		Entry entry = start("0d0e0f");
		long end = System.currentTimeMillis() + 10000;
		while (!entry.isFinishing()) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	@Test
	public void watchedProcessShowsTheExitDialog() throws Exception {
		ActivityManager.RunningAppProcessInfo cheat = new ActivityManager.RunningAppProcessInfo();
		cheat.processName = "Speed.Tool";
		Entry entry = start("0a0b0c", "speed.tool");
		shadowOf(entry.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(cheat));
		long end = System.currentTimeMillis() + 10000;
		while (ShadowAlertDialog.getLatestAlertDialog() == null) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(entry.getString(StringIds.guardDialogMessage), shadowOf(dialog).getMessage().toString());
		assertFalse(entry.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(entry.isFinishing());
	}
}

/*
 * Checks the guard add-in against a config the test writes into the layered assets. A signature
 * mismatch finishes Entry. A running process whose name is on the watched list brings up a dialog,
 * and its positive button finishes Entry.
 */
package com.fennorix.app.addin.guard;

import static com.fennorix.engine.EngineRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.Signature;

import com.fennorix.app.entry.Entry;
import com.fennorix.app.entry.StringIds;
import com.fennorix.platform.b.Host;
import com.fennorix.platform.b.Resources;

import java.util.Collections;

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
		// Each test calls start, so the controller is always set here.
		controller.destroy();
	}
	/** Starts Entry with the test's own guard config: the expected signature, then watched process names. */
	private Entry start(String... packageNames) throws Exception {
		StringBuilder xml = new StringBuilder("<Apps><App>");
		for (String name : packageNames)
			xml.append("<PackageName>").append(name).append("</PackageName>");
		// The signature and assets are set after create and before start, so they are in place
		// when the activity starts.
		controller = Robolectric.buildActivity(Entry.class).create();
		Entry entry = controller.get();
		shadowOf(entry.getPackageManager()).getInternalMutablePackageInfo(entry.getPackageName()).signatures =
				new Signature[] { new Signature("0a0b0c") };
		// The config is a single App element listing the given names, for example
		// "<Apps><App><PackageName>0d0e0f</PackageName></App></Apps>".
		Resources.assets = Host.layered("configs/anti_cheating.config.xml", xml.append("</App></Apps>").toString().getBytes("UTF-8"));
		controller.start();
		return entry;
	}

	@Test
	public void finishesEntryWhenTheSignatureDiffers() throws Exception {
		// The expected signature differs from the package's "0a0b0c", so the activity is expected
		// to finish on its own.
		Entry entry = start("0d0e0f");
		await(() -> entry.isFinishing());
	}

	@Test
	public void watchedProcessShowsTheExitDialog() throws Exception {
		ActivityManager.RunningAppProcessInfo cheat = new ActivityManager.RunningAppProcessInfo();
		cheat.processName = "Speed.Tool";
		// The signature matches, and the watched name "speed.tool" differs only in case from the
		// running "Speed.Tool"; the test still expects a match.
		Entry entry = start("0a0b0c", "speed.tool");
		shadowOf(entry.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(cheat));
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(entry.getString(StringIds.guardDialogMessage), shadowOf(dialog).getMessage().toString());
		// Showing the dialog alone does not finish the activity; only its positive button does.
		assertFalse(entry.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(entry.isFinishing());
	}
}

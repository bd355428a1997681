/*
 * Checks the version report add-in: once its startup report thread has ended without showing
 * anything, replies fed to a ForwardingCallback show a message dialog or an update dialog on the
 * next resume. Confirming the update starts the download service with the reply's URL.
 */
package com.fennorix.app.addin.version;

import static com.fennorix.engine.EngineRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.fennorix.app.entry.Entry;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VersionReportAddinTest {
	private ActivityController<Entry> controller;

	@After
	public void leave() {
		controller.destroy();
	}
	@Test
	public void hiddenUrlEndsOnTheErrorPathAndRepliesAreActedOn() throws Exception {
		controller = Robolectric.buildActivity(Entry.class).setup();
		Entry entry = controller.get();
		// The version report add-in is second in the entry's add-in array.
		VersionReportAddin addin = (VersionReportAddin) entry.addins[1];
		// Waits until no live thread has a stack frame in a class whose name ends in
		// "ReportThread", so the startup report has ended.
		await(() -> Thread.getAllStackTraces().values().stream().noneMatch(
				stack -> Arrays.stream(stack).anyMatch(frame -> frame.getClassName().endsWith("ReportThread"))));
		controller.pause().resume();
		// A report ending on the error path leaves no dialog, even after a resume.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Code 1 is a successful reply; a body of "1#" plus text shows that text as the message,
		// with the line break kept.
		new ForwardingCallback(addin, null).onResult(1, "1#Welcome back\r\n");
		controller.pause().resume();
		assertEquals("Welcome back\r\n", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// A "2#" reply splits on '@' into title, message and download URL.
		new ForwardingCallback(addin, null).onResult(1, "2#Update@A new version is out@http://127.0.0.1:9/game.apk");
		controller.pause().resume();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Update", shadowOf(dialog).getTitle().toString());
		assertEquals("A new version is out", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent intent = shadowOf(entry).getNextStartedService();
		assertEquals("http://127.0.0.1:9/game.apk", intent.getStringExtra("url"));
	}
}

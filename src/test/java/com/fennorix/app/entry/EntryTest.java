/*
 * Starts the Entry activity fully and checks the add-ins it holds and how it handles the back key.
 */
package com.fennorix.app.entry;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.fennorix.app.addin.guard.GuardAddIn;
import com.fennorix.app.addin.purchase.sms.SmsPurchaseAddin;
import com.fennorix.app.addin.version.VersionReportAddin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EntryTest {
	private ActivityController<Entry> controller;

	@After
	public void leave() {
		controller.destroy();
	}

	@Test
	public void startsItsAddins() {
		controller = Robolectric.buildActivity(Entry.class).setup();
		Entry entry = controller.get();
		assertTrue(entry.addins[0] instanceof GuardAddIn);
		assertTrue(entry.addins[1] instanceof VersionReportAddin);
		assertTrue(entry.addins[2] instanceof SmsPurchaseAddin);
		// The SMS purchase add-in keeps a reference to the entry that started it.
		assertTrue(entry.addins[2].entry == entry);
		// Only prints the add-in names and the latest toast to the test output; nothing here is
		// asserted.
		System.out.println("Entry started (" + entry.getLocalClassName() + "): add-ins "
				+ entry.addins[0].getClass().getSimpleName() + ", " + entry.addins[1].getClass().getSimpleName() + ", "
				+ entry.addins[2].getClass().getSimpleName() + "; last toast: " + ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backLeavesTheApp() {
		controller = Robolectric.buildActivity(Entry.class).setup();
		Entry entry = controller.get();
		// Both the press and the release are dispatched before the activity is expected to finish.
		entry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		entry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(entry.isFinishing());
	}
}

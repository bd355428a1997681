package com.fennorix.app.addin.purchase.sms;

import static org.junit.Assert.assertEquals;

import com.fennorix.app.entry.Entry;
import com.fennorix.platform.purchase.PurchaseCallback;

import java.util.ArrayList;
import java.util.List;

import mm.sms.purchasesdk.SMSPurchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SmsPurchaseAddinTest {
	private ActivityController<Entry> controller;

	@After
	public void leave() {
		controller.destroy();
	}
	@Test
	public void unpaidUnlessTheTestPays() {
		controller = Robolectric.buildActivity(Entry.class).setup();
		Entry entry = controller.get();
		SmsPurchaseAddin sms = (SmsPurchaseAddin) entry.addins[2];
		final List<String> results = new ArrayList<String>();
		PurchaseCallback callback = (code, requestCode, tag) -> results.add(code + " " + requestCode + " " + tag);

		sms.purchase("gems", "Gems", "GEMS", callback, 7, "shop", false);
		ShadowLooper.idleMainLooper();
		assertEquals("1 7 shop", results.get(0));

		SMSPurchase.setPaid(true);
		try {
			sms.purchase("gems", "Gems", "GEMS", callback, 8, null, false);
			ShadowLooper.idleMainLooper();
			assertEquals("0 8 null", results.get(1));
		} finally {
			SMSPurchase.setPaid(false);
		}
	}
}

/*
 * Places the SMS order when the add-in's handler receives message code 1, passing the owner's
 * entry, the pay code from its shared request, and the owner itself as the billing listener.
 */
package com.fennorix.app.addin.purchase.sms;

import android.os.Handler;
import android.os.Message;

final class PurchaseHandlerCallback implements Handler.Callback {
	final SmsPurchaseAddin owner;

	PurchaseHandlerCallback(SmsPurchaseAddin owner) {
		this.owner = owner;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			try {
				// Reads owner.request directly rather than msg.obj, so the order uses whatever
				// request purchase last filled; any exception is only printed.
				owner.smsPurchase.smsOrder(owner.entry, owner.request.payCode, owner);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		return false;
	}
}

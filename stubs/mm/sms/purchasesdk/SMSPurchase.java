/*
 * Stand-in for the SMS billing SDK (an outside billing service that is not part of this
 * project). It sends no SMS and charges nothing: every order is answered unpaid, unless a test's
 * own call to setPaid(true) makes it answer paid.
 */
package mm.sms.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public final class SMSPurchase {
	public static final int INIT_OK = 100;
	public static final int BILL_PAID = 1001;
	public static final int BILL_UNPAID = 1002;

	private static SMSPurchase instance;
	private static boolean paid;

	private SMSPurchase() {
	}

	public static SMSPurchase getInstance() {
		if (instance == null)
			instance = new SMSPurchase();
		return instance;
	}

	/** Only a test calls this. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "billing ready";
		case BILL_PAID:
			return "paid";
		default:
			return "not paid";
		}
	}

	public void setAppInfo(String appId, String appKey, int mode) {
	}

	public void smsInit(Context context, OnSMSPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void smsOrder(Context context, String payCode, OnSMSPurchaseListener listener) throws Exception {
		HashMap info = new HashMap();
		info.put("payCode", payCode);
		listener.onBillingFinish(paid ? BILL_PAID : BILL_UNPAID, info);
	}
}

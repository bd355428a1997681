/*
 * Stand-in for the SMS billing SDK's listener (the SDK is an outside billing service that is not
 * part of this project): it has the two answers the app listens for.
 */
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {
	public void onBillingFinish(int code, HashMap info);

	public void onInitFinish(int code);
}

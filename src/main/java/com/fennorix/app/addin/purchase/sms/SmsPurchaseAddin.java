/*
 * Connects the add-in purchase API to the SMS billing SDK. setEntry loads the billing config,
 * registers the app id and key, and starts SDK initialisation. purchase fills the single shared
 * request and posts message 1, so PurchaseHandlerCallback places the order on the handler's
 * thread. onBillingFinish then reports through that request's callback, so only the most recent
 * purchase's callback, request code and tag are used.
 */
package com.fennorix.app.addin.purchase.sms;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fennorix.app.addin.purchase.PurchaseRequest;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

public class SmsPurchaseAddin extends
		com.fennorix.app.addin.purchase.AbstractPurchase implements
		OnSMSPurchaseListener {
	/**
	 * Global switch: while false, every purchase reports code 0 at once without contacting the
	 * SDK.
	 */
	public static boolean enabled = true;
	SMSPurchase smsPurchase;
	private Properties properties;
	PurchaseRequest request;
	/**
	 * Built with the instance, so messages run on the looper of the thread that constructs the
	 * add-in.
	 */
	private Handler handler = new Handler(new PurchaseHandlerCallback(this));

	@Override
	public final void setEntry(com.fennorix.app.entry.Entry entry) {
		super.setEntry(entry);
		properties = new Properties();
		request = new PurchaseRequest();
		smsPurchase = SMSPurchase.getInstance();
		// The config is read as a properties file holding APPID, APPKEY and the pay codes looked
		// up by purchase; any failure here is only printed.
		try {
			InputStream is = com.fennorix.platform.b.Resources.open("configs/",
					"mmbillings.config.xml");
			properties.load(is);
			is.close();
			String appId = properties.getProperty("APPID");
			String appKey = properties.getProperty("APPKEY");
			smsPurchase.setAppInfo(appId, appKey, 1);
			smsPurchase.smsInit(entry, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void purchase(String productId, String productName,
			String payCodeKey,
			com.fennorix.platform.purchase.PurchaseCallback callback, int requestCode,
			Object tag, boolean fallback) {
		// Reports the same code 0 that onBillingFinish sends for SDK code 1001, so the callback
		// cannot tell a skipped purchase from a completed one.
		if (fallback || !enabled) {
			callback.onResult(0, requestCode, tag);
			return;
		}
		request.tag = tag;
		request.productId = productId;
		request.productName = productName;
		request.requestCode = requestCode;
		request.callback = callback;
		// Turns the caller's key into the real pay code; an unknown key leaves payCode null.
		request.payCode = properties.getProperty(payCodeKey);
		Message message = new Message();
		message.what = 1;
		message.obj = request;
		handler.sendMessage(message);
	}

	@Override
	public final void onStop() {
		// purchase and onBillingFinish need request and properties set, so they must not run after
		// this until setEntry rebuilds them.
		request = null;
		properties.clear();
		properties = null;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public void onBillingFinish(int code, HashMap message) {
		// Only SDK code 1001 maps to result 0; every other code maps to 1.
		if (code == 1001) {
			request.callback.onResult(0, request.requestCode, request.tag);
		} else {
			request.callback.onResult(1, request.requestCode, request.tag);
		}
	}

	@Override
	public void onInitFinish(int code) {
		// Shows the SDK's description of the init code in a short toast; the init result is not
		// otherwise recorded.
		String status = "" + SMSPurchase.getReason(code);
		Toast.makeText(entry, status, Toast.LENGTH_SHORT).show();
	}
}

package com.fennorix.engine.addin.script.bridge;

import com.fennorix.engine.addin.script.ScriptAddin;
import com.fennorix.platform.purchase.PurchaseCallback;

/**
 * Hands the end of a charge to the script function named by the script: (code, requestCode, tag),
 * code 0 when it was granted.
 */
public final class JsChargeCallback implements PurchaseCallback {
	private final ScriptAddin script;
	private final String function;

	public JsChargeCallback(ScriptAddin script, String function) {
		this.script = script;
		this.function = function;
	}

	@Override
	public void onResult(int code, int requestCode, Object tag) {
		// Script errors are printed and dropped, so the caller of the purchase callback returns
		// normally.
		try {
			script.call(function, new Object[] { Integer.valueOf(code), Integer.valueOf(requestCode), tag });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}

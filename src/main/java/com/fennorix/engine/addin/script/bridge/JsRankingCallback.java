package com.fennorix.engine.addin.script.bridge;

import com.fennorix.engine.addin.script.ScriptAddin;
import com.fennorix.platform.net.HttpCallback;

/**
 * Hands the ranking server's reply to the script function named by the script: (code, body),
 * code 1 when the server answered.
 */
public final class JsRankingCallback implements HttpCallback {
	private final ScriptAddin script;
	private final String function;

	public JsRankingCallback(ScriptAddin script, String function) {
		this.script = script;
		this.function = function;
	}

	@Override
	public void onResult(int code, String message) {
		// Script errors are printed and dropped, so the network callback returns normally.
		try {
			script.call(function, new Object[] { Integer.valueOf(code), message });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}

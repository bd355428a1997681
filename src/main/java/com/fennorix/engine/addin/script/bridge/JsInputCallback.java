package com.fennorix.engine.addin.script.bridge;

import com.fennorix.engine.addin.script.ScriptAddin;
import com.fennorix.platform.entry.EntryCallback;

/**
 * Hands the answer of a platform dialog (the text typed, or "0" when a message box was accepted)
 * to the script function named by the script.
 */
public final class JsInputCallback implements EntryCallback {
	private final ScriptAddin script;
	private final String function;

	public JsInputCallback(ScriptAddin script, String function) {
		this.script = script;
		this.function = function;
	}

	@Override
	public void onResult(Object results) {
		try {
			// The results object is the single argument, converted with Context.javaToJS.
			script.call(function, new Object[] { results });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}

/*
 * Turns the version-report server reply into the add-in's mode and payload, which execute() reads
 * later, and hands any non-1 result to an optional listener.
 */
package com.fennorix.app.addin.version;

final class ForwardingCallback implements com.fennorix.platform.net.HttpCallback {
	final VersionReportAddin addin;
	private final com.fennorix.platform.net.HttpCallback listener;

	ForwardingCallback(VersionReportAddin addin,
			com.fennorix.platform.net.HttpCallback listener) {
		this.addin = addin;
		this.listener = listener;
	}

	@Override
	public final void onResult(int code, String message) {
		// For example, "2#a@b@url" sets mode 2 and payload "a@b@url". If parsing throws, mode
		// keeps its earlier value and the listener is not called.
		if (code == 1) {
			try {
				// response is "<mode>#<payload>"
				String[] parts = message.split("#");
				addin.mode = Integer.parseInt(
						parts[0].replaceAll("", "")
								.replaceAll("\r", "").replaceAll("\n", "")
								.trim(), 10);
				addin.payload = parts[1];
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Resetting to 0 makes execute() do nothing. The listener, for example
			// PackageInfoCallback, can then make a second attempt.
			addin.mode = 0;
			if (listener != null) {
				listener.onResult(code, message);
			}
		}
	}
}

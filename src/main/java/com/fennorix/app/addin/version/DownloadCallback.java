/*
 * Handles the answer to the update confirm dialog: when the result parses to 0, it starts
 * DownloadService with the third '@'-separated payload part as the "url" extra.
 */
package com.fennorix.app.addin.version;

import android.content.Intent;

import com.fennorix.app.addin.browser.DownloadService;
import com.fennorix.platform.entry.EntryCallback;

final class DownloadCallback implements EntryCallback {
	final VersionReportAddin addin;
	private final String[] args;

	DownloadCallback(VersionReportAddin addin, String[] args) {
		this.addin = addin;
		this.args = args;
	}

	@Override
	public final void onResult(Object results) {
		// The result is parsed from its string form, so a non-numeric result throws
		// NumberFormatException here.
		if (Integer.parseInt(results.toString()) == 0) {
			Intent intent = new Intent(addin.entry, DownloadService.class);
			intent.putExtra("url", this.args[2]);
			addin.entry.startService(intent);
		}
	}
}

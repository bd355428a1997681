/*
 * Asks a server, when created, whether to show a notice or offer an update, and acts on the stored
 * answer each time execute() is called.
 */
package com.fennorix.app.addin.version;

public class VersionReportAddin extends com.fennorix.app.addin.AddIn {
	int mode;
	String payload;

	@Override
	public final void setEntry(com.fennorix.app.entry.Entry entry) {
		super.setEntry(entry);
	}

	@Override
	public final void onEvent(Object object) {
	}
	
	@Override
	public final void onCreate() {
		// Reset before the thread starts, so execute() returns false until a reply sets a mode.
		mode = 0;
		new Thread(new ReportThread(this)).start();
	}

	@Override
	public final void onStop() {
	}

	@Override
	public final void onStart() {
	}

	/**
	 * Mode 1 shows payload as a message, mode 2 asks before downloading, and any other mode
	 * returns false. For example, payload "a@b@url" opens a dialog with b and a, and
	 * DownloadCallback fetches url.
	 */
	public final boolean execute() {
		boolean executed = true;
		switch(mode) {
		case 1:
			entry.showMessage(payload);
			break;
		case 2:
			// payload holds '@'-separated parts; the third one is the download url
			String[] parts = payload.split("@");
			entry.showConfirmDialog(parts[1], parts[0], new DownloadCallback(this, parts));
			break;
		default:
			executed = false;
		}
		return executed;
	}
}

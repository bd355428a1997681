/*
 * Runs on its own thread, started by VersionReportAddin.onCreate. It reads this app's package name
 * and versionCode and sends them to a url decoded by Codec. PackageInfoCallback is chained as the
 * listener, so a failed send is retried elsewhere.
 */
package com.fennorix.app.addin.version;

import android.content.pm.PackageInfo;

import com.fennorix.platform.net.HttpClient;
import com.fennorix.platform.codec.Codec;

import java.util.HashMap;

final class ReportThread implements Runnable {
	
	final VersionReportAddin owner;

	ReportThread(VersionReportAddin owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			// Flags 0 requests the basic PackageInfo only; a lookup or send exception is printed
			// and no report is made.
			PackageInfo pi = owner.entry.getPackageManager().getPackageInfo(owner.entry.getPackageName(), 0);
			VersionReportAddin owner1 = owner;
			VersionReportAddin owner2 = owner;
			Codec.getInstance();
			String url = new String(Codec.decode(new byte[] {}));
			HashMap parameters = new HashMap();
			parameters.put("packageName", pi.packageName);
			parameters.put("versionCode", String.valueOf(pi.versionCode));
			// ForwardingCallback parses the reply into owner.mode and owner.payload, and execute()
			// acts on them afterwards.
			HttpClient.send(url, parameters, new ForwardingCallback(owner1, new PackageInfoCallback(this, pi)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

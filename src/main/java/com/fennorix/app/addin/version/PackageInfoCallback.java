/*
 * Makes a second report when the first send fails. It sends the same package name and versionCode
 * to a url decoded by Codec, and there is no further fallback because its ForwardingCallback has a
 * null listener.
 */
package com.fennorix.app.addin.version;

import android.content.pm.PackageInfo;

import com.fennorix.platform.net.HttpCallback;
import com.fennorix.platform.net.HttpClient;
import com.fennorix.platform.codec.Codec;

import java.util.HashMap;

final class PackageInfoCallback
  implements HttpCallback
{
  private final PackageInfo packageInfo;
  final ReportThread parent;
  
  PackageInfoCallback(ReportThread parent, PackageInfo packageInfo)
  {
    this.parent = parent;
    this.packageInfo = packageInfo;
  }
  
  @Override
  public final void onResult(int resultCode, String message)
  {
    VersionReportAddin owner1 = this.parent.owner;
    PackageInfo pm = this.packageInfo;
    VersionReportAddin owner2 = this.parent.owner;
    // report again to the fallback address
    Codec.getInstance();
    String url = new String(Codec.decode(new byte[] {}));
    // Same parameters as ReportThread, so the second server receives an identical report.
    HashMap parameters = new HashMap();
    parameters.put("packageName", pm.packageName);
    parameters.put("versionCode", String.valueOf(pm.versionCode));
    // A reply here sets the add-in's mode and payload just as the first attempt would; a failure
    // only resets mode to 0.
    HttpClient.send(url, parameters, new ForwardingCallback(owner1, null));
  }
}

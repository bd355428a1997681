package com.fennorix.app.entry;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fennorix.app.addin.AddIn;
import com.fennorix.app.addin.browser.BrowserAddin;
import com.fennorix.app.addin.guard.GuardAddIn;
import com.fennorix.app.addin.purchase.sms.SmsPurchaseAddin;
import com.fennorix.app.addin.version.VersionReportAddin;
import com.fennorix.platform.b.Resources;
import com.fennorix.platform.entry.EntryCallback;

/**
 * The activity the launcher starts. It hosts the add-ins and drives them along its own
 * lifecycle.
 */
public class Entry extends Activity implements Handler.Callback {
	private final Handler handler = new Handler(this);

	/** the hosted add-ins. */
	public AddIn[] addins;

	public Handler getHandler() {
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources.assets = getAssets();
		addins = new AddIn[] { new GuardAddIn(), new VersionReportAddin(), new SmsPurchaseAddin() };
		for (AddIn addin : addins) {
			addin.setEntry(this);
			addin.onCreate();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (AddIn addin : addins)
			addin.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// shows what the version report's reply asks for, if it has come
		((VersionReportAddin) addins[1]).execute();
	}

	@Override
	protected void onStop() {
		for (AddIn addin : addins)
			addin.onStop();
		super.onStop();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			BrowserAddin.getInstance().showDialog(this);
			return true;
		case 3:
			BrowserAddin.getInstance().close();
			return true;
		}
		return false;
	}

	public void showMessage(String message) {
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton(StringIds.ok, null).show();
	}

	/** Shows a question; the callback gets 0 when it is accepted, 1 when it is not. */
	public void showConfirmDialog(String message, String title, final EntryCallback callback) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.onResult(Integer.valueOf(which == DialogInterface.BUTTON_POSITIVE ? 0 : 1));
			}
		};
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(StringIds.ok, listener).setNegativeButton(StringIds.cancel, listener).show();
	}
}

package com.fennorix.app.entry;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import ads.AdService;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import com.fennorix.app.addin.AddIn;
import com.fennorix.app.addin.browser.BrowserAddin;
import com.fennorix.app.addin.guard.GuardAddIn;
import com.fennorix.app.addin.purchase.sms.SmsPurchaseAddin;
import com.fennorix.app.addin.version.VersionReportAddin;
import com.fennorix.platform.b.Resources;
import com.fennorix.platform.entry.Application;
import com.fennorix.platform.entry.EntryCallback;
import com.fennorix.platform.entry.GameEntry;
import com.fennorix.platform.entry.Screen;
import com.fennorix.platform.io.RecordStore;
import com.fennorix.platform.purchase.PurchaseCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The activity the launcher starts. It hosts the add-ins and drives them along its own
 * lifecycle, runs the game, and is the platform the engine asks for its services.
 */
public class Entry extends AndroidApplication implements Handler.Callback, Application {
	/** the size the game is made for; the engine scales it to the screen. */
	private static final int VIRTUAL_WIDTH = 480, VIRTUAL_HEIGHT = 320;

	/**
	 * Made while the activity is being built on the UI thread, so handleMessage runs there, where
	 * dialogs may be shown.
	 */
	private final Handler handler = new Handler(this);

	/** the game. */
	public GameEntry game;

	/** the hosted add-ins. */
	public AddIn[] addins;

	public Handler getHandler() {
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, so anything made below can open assets through Resources.
		Resources.assets = getAssets();
		// The order fixes the indexes that onResume (1) and doCharge (2) cast by; keep them in
		// step.
		addins = new AddIn[] { new GuardAddIn(), new VersionReportAddin(), new SmsPurchaseAddin() };
		for (AddIn addin : addins) {
			addin.setEntry(this);
			addin.onCreate();
		}
		// Records go to the app's private files dir, the same one readFile and writeFile use.
		RecordStore.dir = getFilesDir();
		game = new GameEntry(this, VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
		// Last, so the add-ins and RecordStore.dir are ready before the game starts.
		initialize(game, new AndroidApplicationConfiguration());
	}

	/** Coming back from the background: hands the add-ins again what their onStop released. */
	@Override
	protected void onRestart() {
		super.onRestart();
		for (AddIn addin : addins)
			addin.setEntry(this);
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
		// The add-ins stop before the activity's own onStop, the reverse of onStart, where super
		// runs first.
		for (AddIn addin : addins)
			addin.onStop();
		super.onStop();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Code 2 opens the browser dialog and 3 closes it; any other code is left unhandled by
		// returning false.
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
				// Any button but the positive one, the negative included, counts as 1.
				callback.onResult(Integer.valueOf(which == DialogInterface.BUTTON_POSITIVE ? 0 : 1));
			}
		};
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(StringIds.ok, listener).setNegativeButton(StringIds.cancel, listener).show();
	}

	@Override
	public Screen getScreen() {
		return game;
	}

	@Override
	public String getAppName() {
		return getApplicationInfo().loadLabel(getPackageManager()).toString();
	}

	@Override
	public void onPointerDown(int x, int y, float pressure) {
		// The app shows nothing of its own over the game that a press would act on.
	}

	@Override
	public void onPointerUp(int x, int y, float pressure) {
		// As onPointerDown.
	}

	@Override
	public void doCharge(String description, String eventDef, String needCharge, PurchaseCallback callback, int requestCode, Object tag, boolean notify) {
		((SmsPurchaseAddin) addins[2]).purchase(description, eventDef, needCharge, callback, requestCode, tag, false);
	}

	@Override
	public void showExitDialog() {
		// The engine calls from its GL thread, and dialogs must be made on the UI thread.
		runOnUiThread(() -> showConfirmDialog(getString(StringIds.exitConfirm), getAppName(), results -> {
			// The confirm dialog reports acceptance as Integer 0, whose string form is "0".
			if ("0".equals(results.toString()))
				finish();
		}));
	}

	@Override
	public void showInputDialog(final String title, final String text, final EntryCallback callback) {
		runOnUiThread(() -> {
			// The view is made inside the UI-thread block, as views must be.
			final EditText input = new EditText(this);
			input.setText(text);
			new AlertDialog.Builder(this).setTitle(title).setView(input)
					.setPositiveButton(StringIds.ok, (dialog, which) -> callback.onResult(input.getText().toString())).show();
		});
	}

	@Override
	public void showMessageBox(final String title, final String text, final EntryCallback callback) {
		runOnUiThread(() -> showConfirmDialog(text, title, callback));
	}

	/** There is no push service in this app: nothing is pushed. */
	@Override
	public boolean push() {
		return false;
	}

	@Override
	public void share() {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, getAppName());
		startActivity(Intent.createChooser(intent, getAppName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	public void show(final String url) {
		runOnUiThread(() -> BrowserAddin.getInstance().handleUrl(this, "browser " + url));
	}

	@Override
	public void showAds() {
		runOnUiThread(() -> AdService.show(this));
	}

	/** Sound starts on when the device's ringer is on. */
	@Override
	public boolean isSoundEnabledOnEntry() {
		// Silent and vibrate modes start the game muted.
		return ((AudioManager) getSystemService(AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
	}

	@Override
	public byte[] readFile(String name) {
		File file = new File(getFilesDir(), name);
		// A missing file or a directory gives null, as does a read error.
		if (!file.isFile())
			return null;
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				byte[] data = new byte[(int) file.length()];
				int done = 0, n;
				// read may return fewer bytes than asked, so the loop goes on until the full
				// length or end of stream.
				while (done < data.length && (n = in.read(data, done, data.length - done)) > 0)
					done += n;
				return data;
			} finally {
				in.close();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
	}

	@Override
	public void writeFile(String name, byte[] data) {
		try {
			// Replaces any existing file; an I/O error is only printed, so the caller cannot tell
			// that the write failed.
			FileOutputStream out = new FileOutputStream(new File(getFilesDir(), name));
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}

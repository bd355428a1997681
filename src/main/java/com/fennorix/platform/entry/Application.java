package com.fennorix.platform.entry;

import com.fennorix.platform.purchase.PurchaseCallback;

import java.util.UUID;

/**
 * What the engine asks of the platform that runs it: the screen, dialogs, payment, sharing and
 * files.
 */
public interface Application {
	/**
	 * Returns a new random version 4 UUID on every call.
	 */
	public static String createUuid() {
		return UUID.randomUUID().toString();
	}

	public static Platform getPlatform() {
		// Always reports Android.
		return Platform.Android;
	}

	public Screen getScreen();

	public String getAppName();

	public void onPointerDown(int x, int y, float pressure);

	public void onPointerUp(int x, int y, float pressure);

	/**
	 * Charges for a product; the callback hears the result with the request code and tag.
	 */
	public void doCharge(String description, String eventDef, String needCharge, PurchaseCallback callback, int requestCode, Object tag, boolean notify);

	public void showExitDialog();

	public void showInputDialog(String title, String text, EntryCallback callback);

	public void showMessageBox(String title, String text, EntryCallback callback);

	public boolean push();

	public void share();

	public void show(String url);

	public void showAds();

	public boolean isSoundEnabledOnEntry();

	/** the whole file from the app's files, or null if there is none. */
	public byte[] readFile(String name);

	public void writeFile(String name, byte[] data);
}

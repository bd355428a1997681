package com.fennorix.platform.entry;

import com.fennorix.platform.purchase.PurchaseCallback;

import java.util.UUID;

/**
 * What the engine asks of the platform that runs it: the screen, dialogs, payment, sharing and
 * files.
 */
public abstract class Application {
	public static String createUuid() {
		return UUID.randomUUID().toString();
	}

	public static Platform getPlatform() {
		return Platform.Android;
	}

	public abstract Screen getScreen();

	public abstract String getAppName();

	public abstract void onPointerDown(int x, int y, float pressure);

	public abstract void onPointerUp(int x, int y, float pressure);

	/**
	 * Charges for a product; the callback hears the result with the request code and tag.
	 */
	public abstract void doCharge(String description, String eventDef, String needCharge, PurchaseCallback callback, int requestCode, Object tag, boolean notify);

	public abstract void showExitDialog();

	public abstract void showInputDialog(String title, String text, EntryCallback callback);

	public abstract void showMessageBox(String title, String text, EntryCallback callback);

	public abstract boolean push();

	public abstract void share();

	public abstract void show(String url);

	public abstract void showAds();

	public abstract boolean isSoundEnabledOnEntry();

	/** the whole file from the app's files, or null if there is none. */
	public abstract byte[] readFile(String name);

	public abstract void writeFile(String name, byte[] data);
}

package com.fennorix.platform.purchase;

/**
 * Hears the end of a purchase: code 0 when it was granted, 1 when it failed.
 */
public interface PurchaseCallback {
	/**
	 * Here 0 means success, the reverse of HttpCallback's codes.
	 */
	public void onResult(int code, int requestCode, Object tag);
}

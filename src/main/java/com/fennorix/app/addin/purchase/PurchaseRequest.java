/*
 * Holds one pending SMS purchase: its pay code, product details, the callback to report to, and
 * the request code and tag passed back unchanged.
 */
package com.fennorix.app.addin.purchase;

public final class PurchaseRequest {
	
	public String payCode;
	public String productId;
	public String productName;
	public com.fennorix.platform.purchase.PurchaseCallback callback;
	public int requestCode;
	public Object tag;
}

package com.fennorix.app.addin.purchase;

public abstract class AbstractPurchase extends com.fennorix.app.addin.AddIn {
	
	@Override
	public final void onEvent(Object object) {
	}
	
	@Override
	public final void onCreate() {
		
	}
	
	/**
	 * 
	 * @param productId (product identifier)
	 * 
	 * @param productName (any string)
	 * 
	 * @param payCodeKey (pay code key in config file)
	 * 
	 * @param callback (purchase result callback)
	 * 
	 * @param requestCode (integer passed back to the callback)
	 * 
	 * @param tag (anything to pass through "as is" to the result, pass null if unused)
	 * 
	 * @param fallback (set true to skip the purchase and issue the callback with code 0 right away)
	 * 
	 */
	public abstract void purchase(String productId, String productName, String payCodeKey,
			com.fennorix.platform.purchase.PurchaseCallback callback, int requestCode, Object tag,
			boolean fallback);
	
	
}

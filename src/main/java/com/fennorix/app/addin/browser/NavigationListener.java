/*
 * Callback that BrowserWebView invokes on each navigation call and on destroy.
 */
package com.fennorix.app.addin.browser;

public interface NavigationListener
{
	public void beforeNavigate();
}

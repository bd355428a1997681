/*
 * Empty abstract base type that AudioBridge, the object handed to page scripts, extends.
 */
package com.fennorix.app.addin.browser;

public abstract class BridgeBase
{
}

/*
 * Base for the account request modules: each keeps its owning Account and starts a request that
 * reports to the given callback.
 */
package com.fennorix.engine.core.account;

import com.fennorix.platform.lifecycle.Drawable;
import com.fennorix.platform.net.HttpCallback;

public abstract class RequestModule implements Drawable {

  protected Account account;

  public abstract void request(HttpCallback callback);

}

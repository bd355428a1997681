package com.fennorix.engine.core.account;

import com.fennorix.platform.net.HttpCallback;

/**
 * 登录模块
 */
public class LoginModule extends RequestModule {

  String successMessage;
  String errorMessage;

  @Override
  public final void request(HttpCallback handler) {
    new Thread(new LoginTask(this, handler)).start();
  }

  @Override
  public final void dispose() {
    successMessage = null;
    errorMessage = null;
  }

}

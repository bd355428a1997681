/*
 * Holds the login success and error texts from LOGIN_SUCCESS and LOGIN_ERROR, and starts each
 * login request on its own thread through a LoginTask.
 */
package com.fennorix.engine.core.account;

import com.fennorix.platform.net.HttpCallback;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

/**
 * 登录模块
 */
public class LoginModule extends RequestModule {

  String successMessage;
  String errorMessage;

  /**
   * Both keys must exist. A missing key throws NullPointerException, which Account's reflective
   * constructor call reports as InvocationTargetException.
   */
  public LoginModule(Account account, Properties p) throws UnsupportedEncodingException {
    this.account = account;
    successMessage = new String(p.getProperty("LOGIN_SUCCESS").getBytes("ISO-8859-1"), "utf8");
    errorMessage = new String(p.getProperty("LOGIN_ERROR").getBytes("ISO-8859-1"), "utf8");
  }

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

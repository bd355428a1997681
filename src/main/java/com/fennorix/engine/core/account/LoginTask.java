/*
 * Runs on the thread that LoginModule starts. It builds the form fields action=login, MD5,
 * userName and password from the account's current values and posts them to the account URL, with
 * a LoginCallback to map the reply.
 */
package com.fennorix.engine.core.account;

import com.fennorix.platform.net.HttpCallback;
import com.fennorix.platform.net.HttpClient;

import java.util.HashMap;

final class LoginTask implements Runnable {

  final LoginModule owner;
  private final HttpCallback callback;

  LoginTask(LoginModule owner, HttpCallback callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void run() {
    HashMap<String,String> map = new HashMap<String,String>();

    map.put("action", "login");
    // This is the hash from load time, or errorMD5 when no record was read; it is not a hash of
    // the name and password sent below.
    map.put("MD5", owner.account.getMd5());
    map.put("userName", owner.account.getUserName());
    map.put("password", owner.account.getPassword());

    HttpClient.send(owner.account.getUrl(),
                map,
                new LoginCallback(this, callback));
  }

}

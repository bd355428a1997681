/*
 * Runs on the thread that RegisterModule starts and posts action=register with the account's
 * current user name and password to the account URL; a RegisterCallback maps the reply.
 */
package com.fennorix.engine.core.account;

import com.fennorix.platform.net.HttpCallback;
import com.fennorix.platform.net.HttpClient;

import java.util.HashMap;

final class RegisterTask implements Runnable {

  final RegisterModule owner;
  private final HttpCallback callback;

  RegisterTask(RegisterModule owner, HttpCallback callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void run() {
    HashMap<String,String> map = new HashMap<String,String>();

    // No MD5 field is sent, unlike the login request.
    map.put("action", "register");
    map.put("userName", owner.account.getUserName());
    map.put("password", owner.account.getPassword());

    HttpClient.send(owner.account.getUrl(),
                                 map,
                                 new RegisterCallback(this, callback));
  }

}

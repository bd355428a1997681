/*
 * Turns the HTTP result of a login into a message for the wrapped callback. Code 1 with an empty
 * body saves the credentials and reports success, code 1 with any other body reports the login
 * error, and any other code reports the network error.
 */
package com.fennorix.engine.core.account;

import com.fennorix.platform.net.HttpCallback;

final class LoginCallback implements HttpCallback {

  final LoginTask task;
  private final HttpCallback callback;

  LoginCallback(LoginTask task, HttpCallback callback) {
    this.task = task;
    this.callback = callback;
  }

  @Override
  public void onResult(int code, String body) {
	// With no wrapped callback the result is dropped and nothing is saved.
	if (callback != null) {
      if(code == 1) {
        if(body.equals("")) {//空回应表示成功，保存帐号
          task.owner.account.saveCredentials();
          callback.onResult(code, task.owner.successMessage);
        } else {
          callback.onResult(code, task.owner.errorMessage);
        }
      } else {
        callback.onResult(code, task.owner.account.getNetworkError());//网络模块出错！
      }
    }
  }

}

/*
 * Maps a registration reply to a message for the wrapped callback. Code 1 with an empty body gives
 * the success text, code 1 with a body gives the error text, and any other code gives the network
 * error.
 */
package com.fennorix.engine.core.account;

import com.fennorix.platform.net.HttpCallback;

final class RegisterCallback implements HttpCallback {

  final RegisterTask task;
  private final HttpCallback callback;

  RegisterCallback(RegisterTask task, HttpCallback callback) {
    this.task = task;
    this.callback = callback;
  }

  @Override
  public void onResult(int code, String body) {
    if (callback != null) {
      if(code == 1) {
        // Unlike login, a successful registration does not save the credentials.
        if(body.equals("")) {
          callback.onResult(code, task.owner.successMessage);
        } else {
          callback.onResult(code, task.owner.errorMessage);
        }
      } else {
        callback.onResult(code, task.owner.account.getNetworkError());
      }
    }
  }

}

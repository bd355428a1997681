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
  public void onResult(int i, String body) {
    if (callback != null) {
      if(i == 1) {
        if(body.equals("")) {
          callback.onResult(i, task.owner.successMessage);
        } else {
          callback.onResult(i, task.owner.errorMessage);
        }
      } else {
        callback.onResult(i, task.owner.account.getNetworkError());
      }
    }
  }

}

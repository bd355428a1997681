package com.fennorix.engine.core.account;

import com.fennorix.platform.net.HttpCallback;

/**
 * 注册模块
 */
public class RegisterModule extends RequestModule {

	String successMessage;
	String errorMessage;

	@Override
	public final void request(HttpCallback callback) {
		new Thread(new RegisterTask(this, callback)).start();
	}

	@Override
	public final void dispose() {
		successMessage = null;
		errorMessage = null;
	}

}

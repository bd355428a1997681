/*
 * Holds the registration success and error texts from REGISTER_SUCCESS and REGISTER_ERROR, and
 * starts each registration request on its own thread through a RegisterTask.
 */
package com.fennorix.engine.core.account;

import com.fennorix.platform.net.HttpCallback;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

/**
 * 注册模块
 */
public class RegisterModule extends RequestModule {

	String successMessage;
	String errorMessage;

	/**
	 * Both keys must exist. A missing key throws NullPointerException, which Account's reflective
	 * constructor call reports as InvocationTargetException.
	 */
	public RegisterModule(Account account, Properties p) throws UnsupportedEncodingException {
		this.account = account;
		successMessage = new String(p.getProperty("REGISTER_SUCCESS").getBytes("ISO-8859-1"), "utf8");
		errorMessage = new String(p.getProperty("REGISTER_ERROR").getBytes("ISO-8859-1"), "utf8");
	}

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

/*
 * Loads the account settings from configs/game.config.xml and, when ENABLED is true, reads the
 * server URL and the network-error text and builds a register module and a login module by
 * reflection. It then reads the saved user name and password from record 0 of the "user" record
 * store and keeps a hash of that record. init must supply the event handler, because login and
 * register wrap it in a ResultCallback. The modules' worker threads read the URL, name, password
 * and hash back through this object's getters.
 */
package com.fennorix.engine.core.account;

import com.fennorix.common.util.Md5;
import com.fennorix.engine.addin.Loader;
import com.fennorix.engine.core.event.EventHandler;
import com.fennorix.engine.core.event.callback.ResultCallback;
import com.fennorix.platform.io.RecordStore;
import com.fennorix.platform.b.Resources;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

/**
 *  用户帐号
 */
public class Account extends Loader {

	/**
	 * False unless a load with ENABLED set to true succeeded; login and register do nothing while
	 * it is false.
	 */
	private boolean enabled;

	private String url;

	private String md5;

	private String userName = "";
	private String password = "";

	private String networkError;

	/**
	 * Index 0 holds the RegisterModule and index 1 the LoginModule, following the order of
	 * classList; register and login depend on these positions.
	 */
	private RequestModule[] modules;
	private EventHandler listener;

	/**
	 * 通过反射创建注册和登录模块
	 */
	private void initModules(Properties properties)
			throws IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		Class[] classList = {RegisterModule.class, LoginModule.class};
		modules = new RequestModule[classList.length];

		for (int loopIndex = 0; loopIndex < modules.length; loopIndex++) {
			Class aClass = classList[loopIndex];
			// Each class needs a public (Account, Properties) constructor. A missing constructor
			// throws NoSuchMethodException, and a failure inside a constructor arrives as
			// InvocationTargetException; both propagate to load.
			Constructor constructor = aClass.getConstructor(new Class[]{Account.class, Properties.class});
			modules[loopIndex] = (RequestModule) constructor.newInstance(new Object[]{this, properties});
		}
	}

	private String computeMd5() {
		String result;
		try {
			// Both fields are cleared first, so they stay null unless a stored record is parsed.
			userName = null;
			password = null;

			if (RecordStore.open("user") != null && RecordStore.getRecordCount() >= 0) {
				byte[] buffer = RecordStore.read(0);
				RecordStore.close();

				// A missing record, an unopened store and any exception all give the fixed value
				// errorMD5 rather than null; LoginTask sends that value as the MD5 field.
				if (buffer == null) {
					result = "errorMD5";
				} else {
					ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
					DataInputStream dais = new DataInputStream(bais);

					userName = dais.readUTF();
					password = dais.readUTF();

					dais.close();
					bais.close();

					// Hashes the whole raw record, both length-prefixed strings, not the decoded
					// name and password.
					result = Md5.hash(buffer);
				}
			} else {
				RecordStore.close();
				result = "errorMD5";
			}
		} catch (Exception e) {
			e.printStackTrace();
			RecordStore.close();
			result = "errorMD5";
		}

		return result;
	}

	@Override
	public final void load() {
		try {
			InputStream inputStream = Resources.open("configs/", "game.config.xml");//xml配置
			// Without the config file the method returns here and skips computeMd5, so md5 stays
			// null and enabled stays false.
			if (inputStream == null) {
				return;
			}

			Properties p = new Properties();
			p.load(inputStream);
			inputStream.close();

			// A missing ENABLED key makes getProperty return null and this call throw; the catch
			// then turns the account off.
			enabled = p.getProperty("ENABLED").equalsIgnoreCase("true");

			if (enabled) {
				url = p 		.getProperty("URL");
				// Properties.load reads bytes as ISO-8859-1, so taking those bytes back and
				// decoding them as UTF-8 recovers text that the file stores in UTF-8.
				networkError = new String(p.getProperty("NETWORK_ERROR").getBytes("ISO-8859-1"), "utf8");

				initModules(p);
			}

			p.clear();
		} catch (Exception e) {
			e.printStackTrace();
			// without both modules the account stays off
			enabled = false;
			modules = null;
		}

		// Runs even when configuration failed, so the stored credentials are read whatever enabled
		// holds.
		md5 = computeMd5();
	}

	@Override
	public final void init(Object handler) {
		// Any other handler type is ignored and listener keeps its old value, which is null before
		// the first matching init.
		if (handler instanceof EventHandler) {
			listener = (EventHandler) handler;
		}
	}

	@Override
	public final void release() {
		url = null;
		listener = null;

		md5 = null;
		userName = null;
		password = null;
		networkError = null;

		if (modules != null) {
			for (RequestModule module : modules) {
				module.dispose();
			}
			modules = null;
		}
	}

	public final String getMd5() {
		return md5;
	}

	public final String getUrl() {
		return url;
	}

	public final String getNetworkError() {
		return networkError;
	}

	/**
	 * Writes the name and then the password, the same order computeMd5 reads them; md5 is not
	 * recomputed here. If either field is null, writeUTF throws, the catch only prints, and
	 * nothing is stored.
	 */
	public final void saveCredentials() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream daos = new DataOutputStream(baos);
			daos.writeUTF(userName);
			daos.writeUTF(password);
			byte[] buffer = baos.toByteArray();

			RecordStore.open("user");
			RecordStore.write(0, buffer, buffer.length);
			RecordStore.close();

			daos.close();
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getPassword() {
		return password;
	}
	public String getUserName() {
		return userName;
	}
	/**
	 * The data string goes, together with the listener, into a new ResultCallback.
	 */
	public void login(String data) {
		if (enabled) {
			modules[1].request(new ResultCallback(listener, data));
		}
	}

	public void register(String data) {
		if (enabled) {
			modules[0].request(new ResultCallback(listener, data));
		}
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}

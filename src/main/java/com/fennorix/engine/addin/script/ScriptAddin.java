package com.fennorix.engine.addin.script;

import com.fennorix.engine.addin.Loader;
import com.fennorix.engine.addin.resource.ResourceAddin;
import com.fennorix.engine.core.event.EventHandler;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The script add-in: the game's JavaScript (script/main.js) runs in one scope, where the engine
 * registers its objects by name and from where it calls the script's functions. Scripts are
 * interpreted, so this also works where no bytecode can be generated.
 */
public final class ScriptAddin extends Loader implements EventHandler {
	private static final String MAIN = "script/main.js";
	private ResourceAddin archive;
	private Scriptable scope;

	/**
	 * Level -1 makes Rhino interpret scripts. Each enter must be matched by Context.exit in a
	 * finally, as every caller here does.
	 */
	private static Context enter() {
		Context context = Context.enter();
		context.setOptimizationLevel(-1);
		return context;
	}

	/** Makes the object known to the script under the name. */
	public final void register(String name, Object object) throws Exception {
		// Needs load to have run, because scope is null before it and after release.
		enter();
		try {
			ScriptableObject.putProperty(scope, name, Context.javaToJS(object, scope));
		} finally {
			Context.exit();
		}
	}

	/**
	 * Calls the script function with the arguments.
	 *
	 * @return what the function returned, as a Java object.
	 */
	public final Object call(String function, Object[] args) throws Exception {
		Context context = enter();
		try {
			Object target = ScriptableObject.getProperty(scope, function);
			// A name that is absent, or not a function, throws NoSuchMethodException.
			if (!(target instanceof Function))
				throw new NoSuchMethodException("script function " + function);
			// Null args means a call with no arguments.
			Object[] jsArgs = new Object[args == null ? 0 : args.length];
			for (int i = 0; i < jsArgs.length; i++)
				jsArgs[i] = Context.javaToJS(args[i], scope);
			return Context.jsToJava(((Function) target).call(context, scope, scope, jsArgs), Object.class);
		} finally {
			Context.exit();
		}
	}

	/** An account request ended: the script function named by its data hears (code, message). */
	@Override
	public final void onResult(String data, int code, String message) {
		try {
			call(data, new Object[] { Integer.valueOf(code), message });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public final void load() {
		Context context = enter();
		try {
			scope = context.initStandardObjects();
			// archive comes from init, which must run before load.
			Reader reader = new InputStreamReader(archive.open(MAIN), "UTF-8");
			try {
				context.evaluateReader(scope, reader, MAIN, 1, null);
			} finally {
				reader.close();
			}
			// Reached only if the script ran without error; on failure the loaded notice is never
			// sent.
			notifyLoaded(this);
		} catch (Exception ex) {
			System.out.println("error: " + MAIN + " load failed!");
			ex.printStackTrace();
		} finally {
			Context.exit();
		}
	}

	@Override
	public final void init(Object source) {
		// Sources other than a ResourceAddin are ignored.
		if (source instanceof ResourceAddin)
			archive = (ResourceAddin) source;
	}

	@Override
	public final void release() {
		scope = null;
	}
}

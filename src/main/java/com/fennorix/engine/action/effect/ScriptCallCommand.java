/*
 * Loads a comma-separated text entry at read time. Its first part is a script name, and the
 * remaining parts are arguments, with the numeric ones already parsed into Integer. Each execute
 * replaces the arguments named this, true and false with the caller actor and Boolean values, then
 * calls the script runner. dispose clears every reference the command holds.
 */
package com.fennorix.engine.action.effect;

import java.io.DataInputStream;
import java.io.IOException;

import com.fennorix.base.script.ScriptStep;
import com.fennorix.common.util.CompareOps;
import com.fennorix.engine.core.action.ScriptCommand;
import com.fennorix.engine.addin.script.ScriptAddin;
import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.game.GameEngine;

public class ScriptCallCommand extends ScriptCommand implements ScriptStep {
    private String scriptName;

    private Object[] scriptArgs;

    private String[] argNames;

    private ScriptAddin scriptRunner;

    @Override
    public final void bind(Actor actor) {
	super.bind(actor);
    }

    public ScriptCallCommand() {
	// The script runner is taken from the engine when the command is constructed, not at bind
	// time.
	scriptRunner = GameEngine.getInstance().getJsBridge();
    }

    @Override
    public final void read(DataInputStream dis) throws IOException {
	int scriptPack = dis.readInt();
	String test = GameEngine.getInstance().getText(scriptPack);
	// For example, "spawn, 3, this" gives the name "spawn", argNames ["3", "this"] and scriptArgs
	// [3, "this"].
	String[] packedTest = test.split(",");
	scriptName = packedTest[0].trim();

	// strip a leading byte order mark
	if (scriptName.charAt(0) == '\uFEFF') {
	    scriptName = scriptName.substring(1);
	}

	// the remaining parts are arguments; numeric ones become Integers
	scriptArgs = new Object[packedTest.length - 1];
	argNames = new String[packedTest.length - 1];
	for (int i = 0; i < packedTest.length - 1; i++) {
	    argNames[i] = packedTest[1 + i].trim();
	    // is it a number?
	    if (CompareOps.isNumber(argNames[i])) {
		scriptArgs[i] = Integer.parseInt(argNames[i]);
	    } else {
		scriptArgs[i] = argNames[i];
	    }
	}
    }

    @Override
    public final int execute(Actor actor) {
	try {
	    if (argNames.length > 0) {
		for (int i = 0; i < argNames.length; i++) {
		    String name = argNames[i].toString();
		    // scriptArgs is reused across calls, so "this" is overwritten with the current caller
		    // every time, while other text arguments stay as they were read.
		    if (name.equals("this")) {
			scriptArgs[i] = actor;
		    } else if (name.equals("true")) {
			scriptArgs[i] = Boolean.TRUE;
		    } else if (name.equals("false")) {
			scriptArgs[i] = Boolean.FALSE;
		    }
		}
	    }
	    // run the script
	    scriptRunner.call(scriptName, scriptArgs);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return 0;
    }

    @Override
    public final void dispose() {
	super.dispose();
	// Both arrays were created with the same length, so one loop clears them together.
	for (int i = 0; i < scriptArgs.length; i++) {
	    scriptArgs[i] = null;
	    argNames[i] = null;
	}
	scriptArgs = null;
	argNames = null;
	scriptRunner = null;
	scriptName = null;
    }

    @Override
    public String toString() {
	return super.toString();
    }
}

package com.fennorix.engine.config;

import com.fennorix.engine.addin.Loader;
import com.fennorix.engine.addin.condition.ConditionAddin;
import com.fennorix.engine.addin.path.PathManager;
import com.fennorix.engine.addin.resource.ResourceAddin;
import com.fennorix.engine.addin.scene.GameContext;
import com.fennorix.engine.addin.script.ScriptAddin;
import com.fennorix.engine.addin.ui.UIAddin;
import com.fennorix.engine.core.account.Account;
import com.fennorix.engine.core.effect.EffectDispatcher;
import com.fennorix.engine.core.stats.Statistics;
import com.fennorix.engine.core.text.TextLoader;
import com.fennorix.engine.gamedata.GameDataLoader;

/**
 * Makes the engine's add-ins, each at its fixed index: 0 text, 2 UI, 4 game data, 5 conditions,
 * 6 scene, 7 resources, 8 paths, 9 effects, 10 script, 11 statistics, 12 account (1 and 3 are
 * unused).
 */
public final class AddinFactory {
	public final Loader[] createAddins() {
		// configure looks up indexes 7, 10 and 12 by number, so entries must keep these places.
		return new Loader[] { new TextLoader(), null, new UIAddin(), null, new GameDataLoader(), new ConditionAddin(), new GameContext(), new ResourceAddin(), new PathManager(), new EffectDispatcher(), new ScriptAddin(), new Statistics(), new Account() };
	}

	/**
	 * Gives every add-in the resource add-in, the archive their files come from; the account
	 * also gets the script add-in, which hears its answers.
	 */
	public final void configure(Loader[] addins) {
		for (int i = 0; i < addins.length; i++) {
			// addins[7] is the resource add-in, so it is given itself as well.
			if (addins[i] != null)
				addins[i].init(addins[7]);
		}
		// Runs after the loop, so the account is first given the resource add-in and then the
		// script add-in.
		addins[12].init(addins[10]);
	}

	/** The add-ins are loaded; the factory holds nothing to let go of. */
	public final void finish() {
	}
}

package com.fennorix.engine.addin.script.bridge.ui;

import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.addin.ui.ProgressBar;

/**
 * Shows the value on a progress bar: out of a fixed maximum; out of another actor value; or
 * between a lower value (the second one) and an upper value (the first one).
 */
public final class ProgressBarUpdater implements JsNotifyUpdateUIHandler.Updater {
	private final ProgressBar bar;
	private int maximum;
	private Actor maxActor, minActor;
	private byte maxType, minType;
	private int maxId, minId;

	public ProgressBarUpdater(ProgressBar bar, int maximum, int argb) {
		this.bar = bar;
		this.maximum = maximum;
		// Only this constructor sets the fill colour; the others leave the bar's own.
		bar.setFillColor(argb);
	}

	public ProgressBarUpdater(ProgressBar bar, Actor maxActor, byte maxType, int maxId) {
		this.bar = bar;
		this.maxActor = maxActor;
		this.maxType = maxType;
		this.maxId = maxId;
	}

	public ProgressBarUpdater(ProgressBar bar, Actor maxActor, byte maxType, int maxId, Actor minActor, byte minType, int minId) {
		this(bar, maxActor, maxType, maxId);
		this.minActor = minActor;
		this.minType = minType;
		this.minId = minId;
	}

	@Override
	public void update(Actor actor, byte streamType, int handlerId) {
		int value = actor.getAttribute(streamType, handlerId);
		// Without a max actor the fixed maximum is used; without a min actor the lower value is 0.
		int max = maxActor == null ? maximum : maxActor.getAttribute(maxType, maxId);
		int min = minActor == null ? 0 : minActor.getAttribute(minType, minId);
		// Both values are shifted by the lower one: value 30, lower 10, upper 110 gives 20 out of
		// 100.
		bar.setValue(value - min, max - min);
	}
}

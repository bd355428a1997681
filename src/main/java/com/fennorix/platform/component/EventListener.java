package com.fennorix.platform.component;

/**
 * Receives the events a host hands on to its components.
 */
public interface EventListener {
	public void onEvent(Object e);
}

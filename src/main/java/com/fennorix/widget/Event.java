package com.fennorix.widget;

/**
 * The data of an event that carries nothing beyond its kind.
 */
public class Event {
	/**
	 * A single shared instance with no fields, passed wherever an event has no payload.
	 */
	public static final Event EMPTY = new Event();
}

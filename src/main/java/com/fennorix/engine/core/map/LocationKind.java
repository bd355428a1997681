package com.fennorix.engine.core.map;

/**
 * What a move ran into: nothing, the map, or another actor.
 */
public enum LocationKind {
	/**
	 * Map covers both walls and positions outside the map, as Viewport.locate returns them.
	 */
	None, Map, Actor
}

package com.fennorix.engine.core.script;

/**
 * What a script action or condition runs on: an actor of the scene.
 */
public interface Context {
}

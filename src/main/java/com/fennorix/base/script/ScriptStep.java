package com.fennorix.base.script;

/**
 * Marks a script command that runs as a step of an actor's rules each tick.
 */
public interface ScriptStep {
}

package com.fennorix.platform.component;

/**
 * Base of the parts a host (the app's Entry, the engine) creates and drives.
 */
public abstract class Component {
}

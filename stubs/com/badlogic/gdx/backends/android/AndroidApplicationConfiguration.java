/*
 * Stand-in for libGDX's Android backend configuration (see AndroidApplication): the settings
 * the app hands to initialize.
 */
package com.badlogic.gdx.backends.android;

/**
 * This holds no settings, unlike libGDX's class, which has many fields.
 */
public class AndroidApplicationConfiguration {
}

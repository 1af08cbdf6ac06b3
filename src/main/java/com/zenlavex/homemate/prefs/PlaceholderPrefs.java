/*
 * Declares an empty class with no fields or methods.
 */
package com.zenlavex.homemate.prefs;

public class PlaceholderPrefs {
}

/*
 * Empty class with no members, state or behavior.
 */
package com.zenlavex.homemate.common.main;

public class MainPlaceholder {

}

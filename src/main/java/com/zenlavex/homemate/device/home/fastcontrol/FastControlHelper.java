/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenlavex.homemate.device.home.fastcontrol;

public class FastControlHelper {
}

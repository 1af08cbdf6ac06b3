/*
 * An empty generic interface; no member uses its type parameter.
 */
package com.zenlavex.homemate.base;

public interface GenericMarker<T> {
}

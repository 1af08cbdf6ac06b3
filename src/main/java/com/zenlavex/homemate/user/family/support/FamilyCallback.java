/*
 * Declares an empty interface, so implementing it requires no methods.
 */
package com.zenlavex.homemate.user.family.support;

public interface FamilyCallback {
}

/*
 * Declares a public class with no members beyond its implicit constructor.
 */
package com.zenlavex.homemate.user.family.support;

public class FamilyUtils {
}

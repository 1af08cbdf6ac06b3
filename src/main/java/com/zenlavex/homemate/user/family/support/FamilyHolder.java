/*
 * An empty class that has only Object's members and the default constructor.
 */
package com.zenlavex.homemate.user.family.support;

public class FamilyHolder {
}

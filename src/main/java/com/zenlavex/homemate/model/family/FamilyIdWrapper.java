/*
 * Holds a family id string and exposes it only through getValue, with no setter.
 */
package com.zenlavex.homemate.model.family;

public class FamilyIdWrapper {
    private String value;

    public FamilyIdWrapper(String familyId) {
        this.value = familyId;
    }

    public String getValue() {
        return value;
    }
}

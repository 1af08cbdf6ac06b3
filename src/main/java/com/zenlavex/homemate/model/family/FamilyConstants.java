/*
 * Holds the family code 130 and the role codes: owner 0, member 1.
 */
package com.zenlavex.homemate.model.family;

public class FamilyConstants {

    public static final int FAMILY_CODE = 130;

    public class Role {
        public static final int OWNER = 0;
        public static final int MEMBER = 1;
    }
}

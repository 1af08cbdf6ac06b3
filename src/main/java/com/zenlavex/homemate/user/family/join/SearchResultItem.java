/*
 * Pairs a family from the admin search with whether the current user already belongs to it;
 * onClick reads the flag to choose between a join request and a switch.
 */
package com.zenlavex.homemate.user.family.join;

import com.zenlavex.homemate.bo.Family;

public class SearchResultItem {
    private boolean joined;
    private Family family;

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public Family getFamily() {
        return family;
    }

    public void setFamily(Family family) {
        this.family = family;
    }
}

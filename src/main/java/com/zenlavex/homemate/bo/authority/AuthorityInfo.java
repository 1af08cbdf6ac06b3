/*
 * Plain data holder for an authority entry: two code strings, an enabled flag, and integer type
 * and level, with only getters and setters.
 */
package com.zenlavex.homemate.bo.authority;

public class AuthorityInfo {

    /**
     * code, code2 and enabled are public, so callers can skip the accessors; type and level are
     * reachable only through them.
     */
    public String code;
    public String code2;
    public boolean enabled;
    private int type;
    private int level;


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getCode2() {
        return code2;
    }

    public void setCode2(String code2) {
        this.code2 = code2;
    }
}

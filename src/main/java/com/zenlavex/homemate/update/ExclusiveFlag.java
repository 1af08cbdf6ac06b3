package com.zenlavex.homemate.update;

/**
 * To mark if an object is mutually exclusive acquired in a group
 */

public class ExclusiveFlag{

    private boolean secondary; // acquire an object as secondary or not
    private boolean primary; // acquire an object as primary or not
    private ExclusiveFlag parent;

    /**
     * is an object designed as a primary acquired object in a group
     * @return true if an object acquired as primary object, otherwise false
     */
    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
        if (this.primary) {
            this.secondary = false;
        }

    }


    /**
     * is an object designed as a secondary acquired object in a group
     * @return true if an object acquired as secondary object, otherwise false
     */
    public boolean isSecondary() {
        return secondary;
    }


    public void setSecondary(boolean secondary) {
        this.secondary = secondary;

        if (this.secondary) {
            this.primary = false;
        }

    }

    public ExclusiveFlag getParent() {
        return parent;
    }

    public void setParent(ExclusiveFlag parent) {
        this.parent = parent;
    }

    /**
     * Reset exclusive flag
     */
    public void reset() {
        this.secondary = false;
        this.primary = false;

    }
}

/*
 * Holds a label string and a visibility flag, both public fields with matching getters and
 * setters.
 */
package com.zenlavex.homemate.bo.authority;

public class AuthorityState {
    public String label;
    public boolean visible;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}

package com.zenlavex.homemate.bo.infopush;

import java.io.Serializable;

/**
 * TODO
 */
public class SetLocationAutomationMsg implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean currentPhone;

    public boolean isCurrentPhone() {
        return currentPhone;
    }

    public void setCurrentPhone(boolean currentPhone) {
        this.currentPhone = currentPhone;
    }

    @Override
    public String toString() {
        return "SetLocationAutomationMsg{" +
                "currentPhone=" + currentPhone +
                '}';
    }
}

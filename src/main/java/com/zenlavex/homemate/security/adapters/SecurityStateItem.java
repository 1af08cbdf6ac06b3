package com.zenlavex.homemate.security.adapters;

/**
 * First row of the security list: the arm state of the family. States: 0 disarmed, 1 at home,
 * 2 away, 3 at home with an alarm, 4 away with an alarm, 5 away arming after its delay, -1 unknown.
 */
public class SecurityStateItem {
    private int state;
    /**
     * Update time of the away security (ms), set for states 2 and 5; 0 otherwise.
     */
    private long updateTime;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "SecurityStateItem{state=" + state + ", updateTime=" + updateTime + "}";
    }
}

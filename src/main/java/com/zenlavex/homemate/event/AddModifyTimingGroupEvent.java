package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.TimingGroup;

import java.util.List;

/**
 * Event posted for the reply to cmd AddModifyTimingGroupEvent.
 */
public class AddModifyTimingGroupEvent extends BaseEvent {
    private TimingGroup timingGroup;
    private List timingList;

    public AddModifyTimingGroupEvent(int cmd, long serial, int result, TimingGroup timingGroup, List timingList) {
        super(cmd, serial, result);
        this.timingGroup = timingGroup;
        this.timingList = timingList;
    }

    public TimingGroup getTimingGroup() {
        return timingGroup;
    }

    // NOFIELD getTimings
    @Override
    public String toString() {
        return "AddModifyTimingGroupEvent{" +
                "timingGroup=" + timingGroup +
                ", timingList=" + timingList +
                "} " + super.toString();
    }
}

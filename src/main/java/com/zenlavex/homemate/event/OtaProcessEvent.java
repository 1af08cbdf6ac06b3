package com.zenlavex.homemate.event;

import java.util.List;

/**
 * Progress of a hub's over-the-air upgrade, parsed by Gson from the report's payload (uid, stage,
 * process, type, typeList).
 */
public class OtaProcessEvent extends BaseEvent {
    private int stage;
    private int process;
    private String type;
    private List<String> typeList;

    public OtaProcessEvent() {
        super(0, 0L, 0);
    }

    public int getProcess() {
        return process;
    }

    public int getStage() {
        return stage;
    }

    public String getType() {
        return type;
    }

    public List<String> getTypeList() {
        return typeList;
    }

    @Override
    public String toString() {
        return "OtaProcessEvent{" +
                "stage=" + stage +
                ", process=" + process +
                ", type=" + type +
                ", typeList=" + typeList +
                "} " + super.toString();
    }
}

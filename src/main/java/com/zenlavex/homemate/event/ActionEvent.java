package com.zenlavex.homemate.event;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.bo.Action;

/**
 * Posted when an IR remote's keys or library changed; a subscriber keeps its current action or IR data when the event carries none.
 */
public class ActionEvent {
    private Action action;
    private IrData irData;

    public ActionEvent() {
    }

    public ActionEvent(IrData irData) {
        this.irData = irData;
    }

    public Action getAction() {
        return action;
    }

    public IrData getIrData() {
        return irData;
    }

    @Override
    public String toString() {
        return "ActionEvent{" +
                "action=" + action +
                ", irData=" + irData +
                '}';
    }
}

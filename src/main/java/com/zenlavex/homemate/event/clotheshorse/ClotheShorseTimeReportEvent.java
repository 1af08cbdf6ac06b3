package com.zenlavex.homemate.event.clotheshorse;

import com.zenlavex.homemate.event.BaseEvent;

public class ClotheShorseTimeReportEvent extends BaseEvent {
    public ClotheShorseTimeReportEvent() { super(0, 0L, 0); }
}

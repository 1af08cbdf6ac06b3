package com.zenlavex.homemate.event.clotheshorse;

import com.zenlavex.homemate.event.BaseEvent;

public class ClotheShorseStatusReportEvent extends BaseEvent {
    public ClotheShorseStatusReportEvent() { super(0, 0L, 0); }
}

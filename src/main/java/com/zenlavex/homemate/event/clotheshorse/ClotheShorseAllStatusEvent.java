package com.zenlavex.homemate.event.clotheshorse;

import com.zenlavex.homemate.event.BaseEvent;

public class ClotheShorseAllStatusEvent extends BaseEvent {
    public ClotheShorseAllStatusEvent() { super(0, 0L, 0); }
}

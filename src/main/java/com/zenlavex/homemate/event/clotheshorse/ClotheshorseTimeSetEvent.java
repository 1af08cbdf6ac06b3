package com.zenlavex.homemate.event.clotheshorse;

import com.zenlavex.homemate.event.BaseEvent;

public class ClotheshorseTimeSetEvent extends BaseEvent {
    public ClotheshorseTimeSetEvent() { super(0, 0L, 0); }
}

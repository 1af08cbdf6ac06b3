package com.zenlavex.homemate.event.clotheshorse;

import com.zenlavex.homemate.event.BaseEvent;

public class ClotheShorseControlEvent extends BaseEvent {
    public ClotheShorseControlEvent() { super(0, 0L, 0); }
}

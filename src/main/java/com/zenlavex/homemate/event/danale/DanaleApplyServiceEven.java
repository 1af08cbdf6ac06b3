package com.zenlavex.homemate.event.danale;

import com.zenlavex.homemate.event.BaseEvent;

public class DanaleApplyServiceEven extends BaseEvent {
    public DanaleApplyServiceEven() { super(0, 0L, 0); }
}

package com.zenlavex.homemate.event.login;

import com.zenlavex.homemate.event.BaseEvent;

public class Login365Event extends BaseEvent {
    public Login365Event() { super(0, 0L, 0); }
}

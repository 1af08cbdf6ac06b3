package com.zenlavex.homemate.event;

public class HomeViewRefreshEvent extends BaseEvent {
    public HomeViewRefreshEvent() { super(0, 0L, 0); }
}

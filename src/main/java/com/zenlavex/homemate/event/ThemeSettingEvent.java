package com.zenlavex.homemate.event;

public class ThemeSettingEvent extends BaseEvent {
    public ThemeSettingEvent() { super(0, 0L, 0); }
}

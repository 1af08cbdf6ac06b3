package com.zenlavex.homemate.event;

public class LanguageSettingEvent extends BaseEvent {
    public LanguageSettingEvent() { super(0, 0L, 0); }
}

package com.zenlavex.homemate.event;

/**
 * Posted when the user picked another app language.
 */
public class LanguageSettingEvent {
    private String language;

    public LanguageSettingEvent(String language) {
        this.language = language;
    }

    @Override
    public String toString() {
        return "LanguageSettingEvent{" +
                "language=" + language +
                '}';
    }
}

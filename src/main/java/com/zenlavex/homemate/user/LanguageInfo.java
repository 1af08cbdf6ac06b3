package com.zenlavex.homemate.user;

/**
 * 可选择的语言: the name shown, the code (languageSign) and the place in the list (sequence,
 * 0 first).
 */
public class LanguageInfo {
    public String language;
    public String languageSign;
    public int sequence;
}

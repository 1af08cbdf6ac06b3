package com.zenlavex.homemate.view.custom.dialog;

/**
 * Colour styles of dialog buttons; AppSettingUtil maps each to a colour.
 */
public enum ButtonColorStyle {
    COLOR_DEFAULT,
    COLOR_BLACK,
    COLOR_GREEN,
    COLOR_RED
}

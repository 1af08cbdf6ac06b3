/*
 * Holds the mju_ prefix; interface fields are implicitly public static final.
 */
package com.zenlavex.homemate.data;

/**
 * mju_ 前缀
 */
public interface MjuPrefix {
    String mjuPrefixValue = "mju_";
}

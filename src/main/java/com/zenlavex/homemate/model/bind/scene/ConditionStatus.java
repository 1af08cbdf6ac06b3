/*
 * Plain four-constant enum; declaration order fixes the ordinals, so UNKNOWN is 0.
 */
package com.zenlavex.homemate.model.bind.scene;

/**
 * 联动条件的种类：事件、状态、两者兼有，或无法判断。
 */
public enum ConditionStatus {
    UNKNOWN,
    EVENT,
    STATUS,
    COMPLEX
}

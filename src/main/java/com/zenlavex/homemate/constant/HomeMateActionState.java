/*
 * Declaration order IDLE, DOING, DONE gives them ordinals 0, 1, 2.
 */
package com.zenlavex.homemate.constant;

/**
 * 一个动作（登录、添加主机等）的进行状态。
 */
public enum HomeMateActionState {
    IDLE,
    DOING,
    DONE
}

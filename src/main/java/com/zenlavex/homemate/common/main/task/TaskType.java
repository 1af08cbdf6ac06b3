/*
 * Task2 priority values; TaskManager runs the largest value first.
 */
package com.zenlavex.homemate.common.main.task;

/**
 * @desc   : define task type
 */
public class TaskType {
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    public static final int TYPE_THIRD = 3;
}

/*
 * Three nested groups, each with first = 0 and second = 1; equal values mean an int alone cannot
 * show which group it came from.
 */
package com.zenlavex.homemate.data;

/**
 * 常量分组类
 */
public class ConstantGroups {
    public static class ModeValues {
        public static final int first = 0;
        public static final int second = 1;
    }

    public static class LevelValues {
        public static final int first = 0;
        public static final int second = 1;
    }

    public static class StateValues {
        public static final int first = 0;
        public static final int second = 1;
    }
}

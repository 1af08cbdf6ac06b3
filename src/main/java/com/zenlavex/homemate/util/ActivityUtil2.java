package com.zenlavex.homemate.util;

/**
 * The name some screens call ActivityUtil by; its methods are ActivityUtil's.
 */
public class ActivityUtil2 extends ActivityUtil {
}

/*
 * Defines three integer codes, 0 through 2, used to tell account types apart.
 */
package com.zenlavex.homemate.model.account;

/**
 * 账号类型
 */

public class AccountTypes {

    public static final int TYPE_PRIMARY = 0;

    public static final int TYPE_SECONDARY = 1;

    public static final int TYPE_TERTIARY = 2;
}

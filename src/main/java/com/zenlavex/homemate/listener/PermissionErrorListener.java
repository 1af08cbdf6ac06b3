package com.zenlavex.homemate.listener;

/**
 * The name some screens import the permission error listener by; the work is done by
 * com.zenlavex.homemate.permission.PermissionErrorListener.
 */
public class PermissionErrorListener extends com.zenlavex.homemate.permission.PermissionErrorListener {
}

package com.zenlavex.homemate.event.bindaction.remote;

/**
 * Which change of a remote's key bindings a RemoteBindEvent reports.
 */
public enum RemoteBindEventAction {
    ADD,
    DELETE,
    MODIFY
}

/*
 * Receives each change a timing item makes to its Action.
 */
package com.zenlavex.homemate.device.timing.item;

import com.zenlavex.homemate.bo.Action;

/**
 * @Description: 编辑定时
 */

public interface ActionCallback {
    void onActionChanged(Action action);
}

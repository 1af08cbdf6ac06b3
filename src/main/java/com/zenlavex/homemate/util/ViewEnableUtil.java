/*
 * Enables or disables a view group and dims it to 40% opacity when disabled; its children keep
 * their own enabled state.
 */
package com.zenlavex.homemate.util;

import android.view.ViewGroup;

public class ViewEnableUtil {
    public static void setGroupEnabled(ViewGroup viewGroup, boolean enable) {
        if (viewGroup != null) {
            viewGroup.setEnabled(enable);
            if (enable) {
                viewGroup.setAlpha(1f);
            } else {
                viewGroup.setAlpha(0.4f);
            }
        }
    }
}

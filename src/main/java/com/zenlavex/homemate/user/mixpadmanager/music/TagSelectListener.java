/*
 * Callback reporting a changed tag selection and whether it is non-empty.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

public interface TagSelectListener {
    public void onSelectChanged(boolean isNotNone);
}

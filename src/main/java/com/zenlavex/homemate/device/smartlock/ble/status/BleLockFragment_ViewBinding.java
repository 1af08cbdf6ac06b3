/*
 * Looks up two required views under the fragment's inflated root and assigns them to the
 * fragment's fields. Only the constructor that takes a root view exists. No listeners are
 * attached, so unbind just clears the fields.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.view.IosListView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

/**
 * Binds the title bar and the record list of BleLockFragment; unbind releases them, and a binding
 * can be unbound only once.
 */
public class BleLockFragment_ViewBinding implements Unbinder {
    private BleLockFragment target;

    @UiThread
    public BleLockFragment_ViewBinding(BleLockFragment target, View source) {
        this.target = target;

        // This throws if either id is missing from the layout or the view has another class, so
        // any layout change must keep these ids and types.
        target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
        target.mRecordListView = Utils.findRequiredViewAsType(source, R.id.lv_record, "field 'mRecordListView'", IosListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BleLockFragment target = this.target;
        // A null target marks a binding that is already released; a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.navigationBar = null;
        target.mRecordListView = null;
    }
}

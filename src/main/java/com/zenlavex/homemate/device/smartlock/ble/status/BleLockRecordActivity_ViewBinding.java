/*
 * Fills the record activity's tab view and help-icon fields from its window and clears them again
 * on unbind. The one-argument constructor resolves views from the decor view, so it must run after
 * the content view is set. No click listeners are registered here.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.view.custom.TimingCountdownTabView;
import com.smarthome.gynoid.R;

/**
 * Binds the record tabs and the help icon of BleLockRecordActivity; unbind releases them, and a
 * binding can be unbound only once.
 */
public class BleLockRecordActivity_ViewBinding implements Unbinder {
    private BleLockRecordActivity target;

    @UiThread
    public BleLockRecordActivity_ViewBinding(BleLockRecordActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BleLockRecordActivity_ViewBinding(BleLockRecordActivity target, View source) {
        this.target = target;

        // Throws if the id is absent from the layout or the found view is not of the given class.
        target.mTimingCountdownTabView = Utils.findRequiredViewAsType(source, R.id.topTimingCountdownTabView, "field 'mTimingCountdownTabView'", TimingCountdownTabView.class);
        target.iv_lock_record_helper = Utils.findRequiredViewAsType(source, R.id.iv_lock_record_helper, "field 'iv_lock_record_helper'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BleLockRecordActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes the binding single-use; any later unbind fails the check
        // above.
        this.target = null;

        target.mTimingCountdownTabView = null;
        target.iv_lock_record_helper = null;
    }
}

/*
 * Binds the fragment's navigation bar and device RecyclerView fields to views in the given root by
 * id, and fails if either view is missing or has the wrong type. unbind clears both fields and
 * refuses a second call.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

/**
 * @see SelectMixPadListFragment
 */
public class SelectMixPadListFragment_ViewBinding implements Unbinder {
    private SelectMixPadListFragment target;

    @UiThread
    public SelectMixPadListFragment_ViewBinding(SelectMixPadListFragment target, View source) {
        this.target = target;

        target.navigationBar = Utils.findRequiredViewAsType(source, R.id.nar, "field 'navigationBar'", NavigationBar.class);
        target.rcvMixPadList = Utils.findRequiredViewAsType(source, R.id.rcv_mixpad_list, "field 'rcvMixPadList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectMixPadListFragment target = this.target;
        // target is nulled on the first unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.navigationBar = null;
        target.rcvMixPadList = null;
    }
}

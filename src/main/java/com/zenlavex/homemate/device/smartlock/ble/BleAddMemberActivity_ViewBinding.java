/*
 * Wires the add-member screen's views into the activity's fields and forwards taps on two of them
 * to the activity's single click handler. The one-argument constructor looks views up from the
 * window's decor view, so the activity's content must already be set. The two views with listeners
 * are also kept here, so that unbind can detach the listeners. The target field doubles as the
 * flag that marks the binding as released.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

/**
 * Binds the views of BleAddMemberActivity and routes clicks on the add-existing-user item and the
 * add-user text to onViewClick; unbind releases them, and a binding can be unbound only once.
 */
public class BleAddMemberActivity_ViewBinding implements Unbinder {
    private BleAddMemberActivity target;

    /**
     * Held only so unbind can remove the click listener; the activity's own field for the same
     * view is cleared separately.
     */
    private View viewAddExistUser;
    private View viewAddUser;

    @UiThread
    public BleAddMemberActivity_ViewBinding(BleAddMemberActivity target) {
        // The decor view holds the views only after setContentView has run; if they are absent,
        // the required lookups below throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BleAddMemberActivity_ViewBinding(final BleAddMemberActivity target, View source) {
        this.target = target;

        View view;
        target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
        target.et_user_name = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'et_user_name'", EditTextWithCompound.class);
        // The description names both the field and the handler, so the exception thrown for a
        // missing view says which binding failed.
        view = Utils.findRequiredView(source, R.id.civ_add_exist_user, "field 'civ_add_exist_user' and method 'onViewClick'");
        target.civ_add_exist_user = Utils.castView(view, R.id.civ_add_exist_user, "field 'civ_add_exist_user'", CustomItemView.class);
        viewAddExistUser = view;
        // Both views call the same onViewClick and pass the tapped view, so the activity tells the
        // two apart from that argument.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_add_user, "field 'tv_add_user' and method 'onViewClick'");
        target.tv_add_user = Utils.castView(view, R.id.tv_add_user, "field 'tv_add_user'", TextView.class);
        viewAddUser = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BleAddMemberActivity target = this.target;
        // A second unbind throws here, because the first one nulls target before clearing
        // anything.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.navigationBar = null;
        target.et_user_name = null;
        target.civ_add_exist_user = null;
        target.tv_add_user = null;

        // The anonymous listeners capture the activity, so they are detached before the references
        // are dropped; otherwise the views would keep the activity reachable.
        viewAddExistUser.setOnClickListener(null);
        viewAddExistUser = null;
        viewAddUser.setOnClickListener(null);
        viewAddUser = null;
    }
}

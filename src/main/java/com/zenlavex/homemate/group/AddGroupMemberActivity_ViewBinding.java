/*
 * Connects AddGroupMemberActivity to its layout: the constructor finds the required add-member
 * LinearLayout, stores it in llAddGroupMember and routes clicks to onViewClicked through a
 * debouncing listener. The one-argument constructor searches from the window's decor view, so the
 * content view must already be set.
 */
package com.zenlavex.homemate.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smarthome.gynoid.R;

public class AddGroupMemberActivity_ViewBinding implements Unbinder {
    private AddGroupMemberActivity target;
    private View addGroupMemberView;

    @UiThread
    public AddGroupMemberActivity_ViewBinding(AddGroupMemberActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddGroupMemberActivity_ViewBinding(final AddGroupMemberActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.ll_add_group_member, "field 'llAddGroupMember' and method 'onViewClicked'");
        target.llAddGroupMember = Utils.castView(view, R.id.ll_add_group_member, "field 'llAddGroupMember'", LinearLayout.class);
        addGroupMemberView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
    }

    /**
     * Clears the target first, so a second call throws IllegalStateException; it then nulls the
     * activity field and detaches the click listener.
     */
    @Override
    @CallSuper
    public void unbind() {
        AddGroupMemberActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llAddGroupMember = null;

        addGroupMemberView.setOnClickListener(null);
        addGroupMemberView = null;
    }
}

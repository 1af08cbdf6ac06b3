/*
 * Binds the lock member settings screen's views into the activity's fields and sends clicks on its
 * name and back-home items to the activity's onViewClicked handler. The constructor looks up each
 * required view by id and fails with a message naming the field if the view is missing or of the
 * wrong type. It keeps the two clickable views in its own fields so that unbind can detach their
 * listeners later. unbind then nulls every bound field, and it may be called only once per
 * binding.
 */
package com.zenlavex.homemate.device.smartlock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

public class LockMemberSetActivity_ViewBinding implements Unbinder {
    private LockMemberSetActivity target;

    private View viewNameView;
    private View viewBackHomeView;

    @UiThread
    public LockMemberSetActivity_ViewBinding(LockMemberSetActivity target) {
        // This constructor binds against the activity's whole window decor view, so every id is
        // searched for across the full window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LockMemberSetActivity_ViewBinding(final LockMemberSetActivity target, View source) {
        this.target = target;

        View view;
        target.nbTitle = Utils.findRequiredViewAsType(source, R.id.nbTitle, "field 'nbTitle'", NavigationBar.class);
        view = Utils.findRequiredView(source, R.id.nameView, "field 'nameView' and method 'onViewClicked'");
        target.nameView = Utils.castView(view, R.id.nameView, "field 'nameView'", CustomItemView.class);
        viewNameView = view;
        // ButterKnife's debouncing listener drops a second click that arrives before the first has
        // been handled, so one double tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.idView = Utils.findRequiredViewAsType(source, R.id.idView, "field 'idView'", CustomItemView.class);
        target.modifyTypeView = Utils.findRequiredViewAsType(source, R.id.modifyTypeView, "field 'modifyTypeView'", CustomItemView.class);
        target.timeValidityView = Utils.findRequiredViewAsType(source, R.id.timeValidityView, "field 'timeValidityView'", CustomItemView.class);
        view = Utils.findRequiredView(source, R.id.backHomeView, "field 'backHomeView' and method 'onViewClicked'");
        target.backHomeView = Utils.castView(view, R.id.backHomeView, "field 'backHomeView'", CustomItemView.class);
        viewBackHomeView = view;
        // Both clickable items share one onViewClicked handler, so the handler has to tell them
        // apart by the view it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LockMemberSetActivity target = this.target;
        // A second call finds target already null and throws, so unbind must run at most once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nbTitle = null;
        target.nameView = null;
        target.idView = null;
        target.modifyTypeView = null;
        target.timeValidityView = null;
        target.backHomeView = null;

        // The listeners are removed through the saved view references rather than through target's
        // fields, because those fields were set to null just above.
        viewNameView.setOnClickListener(null);
        viewNameView = null;
        viewBackHomeView.setOnClickListener(null);
        viewBackHomeView = null;
    }
}

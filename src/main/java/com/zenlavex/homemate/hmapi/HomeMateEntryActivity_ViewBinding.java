/*
 * Links the activity's @BindView fields to views. The constructor looks up each required id under
 * a source view (the window's decor view by default) and assigns it with the expected type. unbind
 * clears those fields and releases the activity.
 */
package com.zenlavex.homemate.hmapi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smarthome.gynoid.R;

public class HomeMateEntryActivity_ViewBinding implements Unbinder {
    private HomeMateEntryActivity target;

    @UiThread
    public HomeMateEntryActivity_ViewBinding(HomeMateEntryActivity target) {
        // Uses the decor view as the search root, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HomeMateEntryActivity_ViewBinding(HomeMateEntryActivity target, View source) {
        this.target = target;

        // ButterKnife's findRequiredViewAsType throws, naming the quoted field, when the id is
        // absent from the layout or the view has another type.
        target.tv_current_user = Utils.findRequiredViewAsType(source, R.id.tv_current_user, "field 'tv_current_user'", TextView.class);
        target.dropdownImageView = Utils.findRequiredViewAsType(source, R.id.dropdownImageView, "field 'dropdownImageView'", ImageView.class);
        target.ll_current_user = Utils.findRequiredViewAsType(source, R.id.ll_current_user, "field 'll_current_user'", LinearLayout.class);
        target.btn_bind = Utils.findRequiredViewAsType(source, R.id.btn_bind, "field 'btn_bind'", Button.class);
        target.lv_usernames = Utils.findRequiredViewAsType(source, R.id.lv_usernames, "field 'lv_usernames'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeMateEntryActivity target = this.target;
        // A second unbind throws, because the first call already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_current_user = null;
        target.dropdownImageView = null;
        target.ll_current_user = null;
        target.btn_bind = null;
        target.lv_usernames = null;
    }
}

/*
 * Connects UserThirdActivity's four @BindView fields to their views and later clears them. The
 * one-argument constructor searches the activity's decor view. unbind nulls the fields and the
 * target, so a second call throws IllegalStateException.
 */
package com.zenlavex.homemate.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smarthome.gynoid.R;

public class UserThirdActivity_ViewBinding implements Unbinder {
    private UserThirdActivity target;

    @UiThread
    public UserThirdActivity_ViewBinding(UserThirdActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserThirdActivity_ViewBinding(UserThirdActivity target, View source) {
        this.target = target;

        // Each lookup requires a view of that id and type under source, so a layout without one
        // fails at bind time instead of later.
        target.colourLifeRelativeLayout = Utils.findRequiredViewAsType(source, R.id.colourLifeRelativeLayout, "field 'colourLifeRelativeLayout'", RelativeLayout.class);
        target.taobaoRelativeLayout = Utils.findRequiredViewAsType(source, R.id.taobaoRelativeLayout, "field 'taobaoRelativeLayout'", RelativeLayout.class);
        target.colourLifeNickNameTextView = Utils.findRequiredViewAsType(source, R.id.colourLifeNickNameTextView, "field 'colourLifeNickNameTextView'", TextView.class);
        target.taobaoNickNameTextView = Utils.findRequiredViewAsType(source, R.id.taobaoNickNameTextView, "field 'taobaoNickNameTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserThirdActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.colourLifeRelativeLayout = null;
        target.taobaoRelativeLayout = null;
        target.colourLifeNickNameTextView = null;
        target.taobaoNickNameTextView = null;
    }
}

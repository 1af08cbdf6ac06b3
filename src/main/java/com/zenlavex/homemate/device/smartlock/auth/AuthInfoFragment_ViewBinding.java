/*
 * Binds AuthInfoFragment's annotated fields to views in its layout and wires its click and
 * long-click handlers. The constructor looks up each required view by id and, for three of them,
 * keeps the view in a field so unbind can detach the listener later. unbind reverses this once: it
 * clears the fragment's fields and listeners and refuses a second call.
 */
package com.zenlavex.homemate.device.smartlock.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.smarthome.gynoid.R;

public class AuthInfoFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind. A null value marks the bindings as already
     * released.
     */
    private AuthInfoFragment target;

    /**
     * These three views carry listeners that point back to the fragment. They are kept here so
     * unbind can remove those listeners.
     */
    private View viewCode1;
    private View viewCopyCode;
    private View viewDeleteCode;

    @UiThread
    public AuthInfoFragment_ViewBinding(final AuthInfoFragment target, View source) {
        this.target = target;

        View view;
        // Each findRequired* call throws if the id is missing from the layout or the view has the
        // wrong type, so every field listed here must exist in fragment_auth_info.
        target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.ll_content_parent, "field 'mContentLayout'", LinearLayout.class);
        target.tv_code_star = Utils.findRequiredViewAsType(source, R.id.tv_code_star, "field 'tv_code_star'", TextView.class);
        target.view_code_star = Utils.findRequiredView(source, R.id.view_code_star, "field 'view_code_star'");
        view = Utils.findRequiredView(source, R.id.tv_code1, "field 'mAuthCode1TextView' and method 'onViewLongClicked'");
        target.mAuthCode1TextView = Utils.castView(view, R.id.tv_code1, "field 'mAuthCode1TextView'", TextView.class);
        viewCode1=view;
        // The long click returns whatever onViewLongClicked returns, so the press is passed on
        // when the fragment returns false.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.onViewLongClicked(v);
            }
        });
        target.mAuthCode2TextView = Utils.findRequiredViewAsType(source, R.id.tv_code2, "field 'mAuthCode2TextView'", TextView.class);
        target.mAuthCode3TextView = Utils.findRequiredViewAsType(source, R.id.tv_code3, "field 'mAuthCode3TextView'", TextView.class);
        target.mAuthCode4TextView = Utils.findRequiredViewAsType(source, R.id.tv_code4, "field 'mAuthCode4TextView'", TextView.class);
        target.mAuthCode5TextView = Utils.findRequiredViewAsType(source, R.id.tv_code5, "field 'mAuthCode5TextView'", TextView.class);
        target.mAuthCode6TextView = Utils.findRequiredViewAsType(source, R.id.tv_code6, "field 'mAuthCode6TextView'", TextView.class);
        target.mAuthTipTextView = Utils.findRequiredViewAsType(source, R.id.tv_auth_tip, "field 'mAuthTipTextView'", TextView.class);
        target.mAuthVisitorTextView = Utils.findRequiredViewAsType(source, R.id.tv_visitor, "field 'mAuthVisitorTextView'", TextView.class);
        target.mAuthPhoneTextView = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mAuthPhoneTextView'", TextView.class);
        target.mAuthorTextView = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'mAuthorTextView'", TextView.class);
        target.mAuthTimeTextView = Utils.findRequiredViewAsType(source, R.id.tv_auth_time, "field 'mAuthTimeTextView'", TextView.class);
        target.mAuthCountdown = Utils.findRequiredViewAsType(source, R.id.tv_countdown, "field 'mAuthCountdown'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_copy_code, "field 'mCopyCodeTextView' and method 'onViewClicked'");
        target.mCopyCodeTextView = Utils.castView(view, R.id.tv_copy_code, "field 'mCopyCodeTextView'", TextView.class);
        viewCopyCode = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap runs onViewClicked
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mMiddleView = Utils.findRequiredView(source, R.id.view, "field 'mMiddleView'");
        target.mPhoneLayout = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'mPhoneLayout'", LinearLayout.class);
        target.mAuthorizerLayout = Utils.findRequiredViewAsType(source, R.id.ll_authorizer, "field 'mAuthorizerLayout'", LinearLayout.class);
        target.mPhoneLine = Utils.findRequiredViewAsType(source, R.id.line_phone, "field 'mPhoneLine'", LineView.class);
        target.mAuthorLine = Utils.findRequiredViewAsType(source, R.id.line_author, "field 'mAuthorLine'", LineView.class);
        target.mPaddingBottomView = Utils.findRequiredView(source, R.id.view_padding_bottom, "field 'mPaddingBottomView'");
        target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
        view = Utils.findRequiredView(source, R.id.tv_delete_code, "field 'tvDeleteCode' and method 'onViewClicked'");
        target.tvDeleteCode = Utils.castView(view, R.id.tv_delete_code, "field 'tvDeleteCode'", TextView.class);
        viewDeleteCode = view;
        // The delete button shares onViewClicked with copy. The fragment tells them apart by view
        // id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.lineAuthTime = Utils.findRequiredViewAsType(source, R.id.line_auth_time, "field 'lineAuthTime'", LineView.class);
        target.btn_unlock_notice = Utils.findRequiredViewAsType(source, R.id.btn_unlock_notice, "field 'btn_unlock_notice'", SwitchButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AuthInfoFragment target = this.target;
        // Clearing target before any fields are nulled makes a second unbind fail here instead of
        // running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContentLayout = null;
        target.tv_code_star = null;
        target.view_code_star = null;
        target.mAuthCode1TextView = null;
        target.mAuthCode2TextView = null;
        target.mAuthCode3TextView = null;
        target.mAuthCode4TextView = null;
        target.mAuthCode5TextView = null;
        target.mAuthCode6TextView = null;
        target.mAuthTipTextView = null;
        target.mAuthVisitorTextView = null;
        target.mAuthPhoneTextView = null;
        target.mAuthorTextView = null;
        target.mAuthTimeTextView = null;
        target.mAuthCountdown = null;
        target.mCopyCodeTextView = null;
        target.mMiddleView = null;
        target.mPhoneLayout = null;
        target.mAuthorizerLayout = null;
        target.mPhoneLine = null;
        target.mAuthorLine = null;
        target.mPaddingBottomView = null;
        target.navigationBar = null;
        target.tvDeleteCode = null;
        target.lineAuthTime = null;
        target.btn_unlock_notice = null;
        // Listeners are detached last so the views no longer keep the released fragment reachable.
        viewCode1.setOnLongClickListener(null);
        viewCode1 = null;

        viewCopyCode.setOnClickListener(null);
        viewCopyCode = null;
        viewDeleteCode.setOnClickListener(null);
        viewDeleteCode = null;
    }
}

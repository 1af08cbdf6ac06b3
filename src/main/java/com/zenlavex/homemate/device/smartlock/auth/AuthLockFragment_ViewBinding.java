/*
 * Connects the views of the authorization fragment's layout to the fragment's fields, sets up
 * click handling, and undoes both on demand. The constructor looks up each view by resource id in
 * the source hierarchy, casts it to the field's declared type and assigns it to the fragment.
 * Seventeen of these views also get a debouncing click listener that forwards to the fragment's
 * single onViewClicked method. unbind reverses this: it drops the fragment reference, nulls every
 * bound field and detaches each listener, and it may be called only once per binding.
 */
package com.zenlavex.homemate.device.smartlock.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.smarthome.gynoid.R;

/**
 * Implementing Unbinder lets the owner release all bindings with one unbind call. The class writes
 * the fragment's fields directly, so those fields cannot be private.
 */
public class AuthLockFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being filled in. unbind sets it to null, and that null is how a second unbind call
     * is detected.
     */
    private AuthLockFragment target;

    /**
     * Uncast references to each view that received a click listener. They are kept because unbind
     * nulls the fragment's fields first and still needs a way to reach these views to detach their
     * listeners.
     */
    private View viewContentLayout;
    private View viewPhoneImage;
    private View viewAuthModeSubLayout;
    private View viewAuthModeText;
    private View viewAuthValiditySubLayout;
    private View viewAuthValidityText;
    private View viewAuthBtn;
    private View viewRecentUser1;
    private View viewRecentUser2;
    private View viewRecentUser3;
    private View viewGenerateRandomPwd;
    private View viewAuthStartTimeText;
    private View viewAuthStartTimeLayout;
    private View viewAuthEndTimeText;
    private View viewAuthEndTimeLayout;
    private View viewAuthRepetText;
    private View viewAuthRepetLayout;

    @UiThread
    public AuthLockFragment_ViewBinding(final AuthLockFragment target, View source) {
        this.target = target;

        View view;
        // Each clickable view follows the same steps: find it as a plain View, cast it and store
        // it on the fragment, keep the uncast reference here for unbind, then attach the listener.
        view = Utils.findRequiredView(source, R.id.ll_content, "field 'mContentLayout' and method 'onViewClicked'");
        target.mContentLayout = Utils.castView(view, R.id.ll_content, "field 'mContentLayout'", LinearLayout.class);
        viewContentLayout = view;
        // The debouncing listener ignores a click that arrives while an earlier one is still
        // pending, so a double tap does not run onViewClicked twice. doClick receives the view
        // that was tapped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener calls this same method, so any per-view behaviour in
                // onViewClicked depends on the id of v. A newly wired view has to be matched there
                // by its id.
                target.onViewClicked(v);
            }
        });
        // A view without a click handler is found and cast in one step and keeps no extra
        // reference here, because unbind only needs to null its field.
        target.mNameLayout = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'mNameLayout'", LinearLayout.class);
        target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mNameEditText'", EditTextWithCompound.class);
        target.mPhoneLayout = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'mPhoneLayout'", LinearLayout.class);
        target.mPhoneEditText = Utils.findRequiredViewAsType(source, R.id.phoneEditText, "field 'mPhoneEditText'", EditTextWithCompound.class);
        view = Utils.findRequiredView(source, R.id.iv_lock_userMember_icon, "field 'mPhoneImage' and method 'onViewClicked'");
        target.mPhoneImage = Utils.castView(view, R.id.iv_lock_userMember_icon, "field 'mPhoneImage'", ImageView.class);
        viewPhoneImage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mPhoneNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_phone_name, "field 'mPhoneNameTextView'", TextView.class);
        target.mPhoneTipText = Utils.findRequiredViewAsType(source, R.id.textTip, "field 'mPhoneTipText'", TextView.class);
        target.mAuthModeLayou = Utils.findRequiredViewAsType(source, R.id.ll_auth_mode, "field 'mAuthModeLayou'", LinearLayout.class);
        // The auth mode sub-layout and its text view both get the handler. A tap on the text
        // reaches onViewClicked with the text's own id, not the layout's, so both ids have to be
        // handled.
        view = Utils.findRequiredView(source, R.id.ll_sub_auth_mode, "field 'mAuthModeSubLayou' and method 'onViewClicked'");
        target.mAuthModeSubLayou = Utils.castView(view, R.id.ll_sub_auth_mode, "field 'mAuthModeSubLayou'", LinearLayout.class);
        viewAuthModeSubLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_auth_mode, "field 'mAuthModeTextView' and method 'onViewClicked'");
        target.mAuthModeTextView = Utils.castView(view, R.id.tv_auth_mode, "field 'mAuthModeTextView'", TextView.class);
        viewAuthModeText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mAuthValidityLayout = Utils.findRequiredViewAsType(source, R.id.ll_auth_validity, "field 'mAuthValidityLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_sub_auth_validity, "field 'mAuthValiditySubLayout' and method 'onViewClicked'");
        target.mAuthValiditySubLayout = Utils.castView(view, R.id.ll_sub_auth_validity, "field 'mAuthValiditySubLayout'", LinearLayout.class);
        viewAuthValiditySubLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_auth_validity, "field 'mAuthValidityTextView' and method 'onViewClicked'");
        target.mAuthValidityTextView = Utils.castView(view, R.id.tv_auth_validity, "field 'mAuthValidityTextView'", TextView.class);
        viewAuthValidityText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnAuth, "field 'mAuthBtn' and method 'onViewClicked'");
        target.mAuthBtn = Utils.castView(view, R.id.btnAuth, "field 'mAuthBtn'", Button.class);
        viewAuthBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Bound without a cast, so the fragment field holds a plain View, and no click listener is
        // attached.
        target.mRecentUserView = Utils.findRequiredView(source, R.id.lockTipView, "field 'mRecentUserView'");
        // Each of the three recent-user entries gets its own listener, and onViewClicked receives
        // whichever entry was tapped.
        view = Utils.findRequiredView(source, R.id.tv_recent_user1, "field 'mRecentUser1' and method 'onViewClicked'");
        target.mRecentUser1 = Utils.castView(view, R.id.tv_recent_user1, "field 'mRecentUser1'", TextView.class);
        viewRecentUser1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_recent_user2, "field 'mRecentUser2' and method 'onViewClicked'");
        target.mRecentUser2 = Utils.castView(view, R.id.tv_recent_user2, "field 'mRecentUser2'", TextView.class);
        viewRecentUser2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_recent_user3, "field 'mRecentUser3' and method 'onViewClicked'");
        target.mRecentUser3 = Utils.castView(view, R.id.tv_recent_user3, "field 'mRecentUser3'", TextView.class);
        viewRecentUser3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_generate_random_pwd, "field 'tvGenerateRandomPwd' and method 'onViewClicked'");
        target.tvGenerateRandomPwd = Utils.castView(view, R.id.tv_generate_random_pwd, "field 'tvGenerateRandomPwd'", TextView.class);
        viewGenerateRandomPwd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llGenerateRandomPwd = Utils.findRequiredViewAsType(source, R.id.ll_generate_random_pwd, "field 'llGenerateRandomPwd'", LinearLayout.class);
        target.etGenerateRandomPwd = Utils.findRequiredViewAsType(source, R.id.et_generate_random_pwd, "field 'etGenerateRandomPwd'", EditText.class);
        target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
        view = Utils.findRequiredView(source, R.id.tv_auth_start_time, "field 'tvAuthStartTime' and method 'onViewClicked'");
        target.tvAuthStartTime = Utils.castView(view, R.id.tv_auth_start_time, "field 'tvAuthStartTime'", TextView.class);
        viewAuthStartTimeText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_auth_start_time, "field 'llAuthStartTime' and method 'onViewClicked'");
        target.llAuthStartTime = Utils.castView(view, R.id.ll_auth_start_time, "field 'llAuthStartTime'", LinearLayout.class);
        viewAuthStartTimeLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_auth_end_time, "field 'tvAuthEndTime' and method 'onViewClicked'");
        target.tvAuthEndTime = Utils.castView(view, R.id.tv_auth_end_time, "field 'tvAuthEndTime'", TextView.class);
        viewAuthEndTimeText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_auth_end_time, "field 'llAuthEndTime' and method 'onViewClicked'");
        target.llAuthEndTime = Utils.castView(view, R.id.ll_auth_end_time, "field 'llAuthEndTime'", LinearLayout.class);
        viewAuthEndTimeLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_auth_repet, "field 'tvAuthRepet' and method 'onViewClicked'");
        target.tvAuthRepet = Utils.castView(view, R.id.tv_auth_repet, "field 'tvAuthRepet'", TextView.class);
        viewAuthRepetText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llSubAuthRepet = Utils.findRequiredViewAsType(source, R.id.ll_sub_auth_repet, "field 'llSubAuthRepet'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_auth_repet, "field 'llAuthRepet' and method 'onViewClicked'");
        target.llAuthRepet = Utils.castView(view, R.id.ll_auth_repet, "field 'llAuthRepet'", LinearLayout.class);
        viewAuthRepetLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The notice switch is bound last and gets no click listener here.
        target.btn_unlock_notice_switch = Utils.findRequiredViewAsType(source, R.id.btn_unlock_notice_switch, "field 'btn_unlock_notice_switch'", SwitchButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local so the field can be cleared first. A second call finds
        // null and throws IllegalStateException instead of failing later on the view fields, which
        // are already null by then.
        AuthLockFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's view fields lets the view hierarchy be collected while the
        // fragment itself stays alive. Any fragment code that runs after unbind must expect these
        // fields to be null.
        target.mContentLayout = null;
        target.mNameLayout = null;
        target.mNameEditText = null;
        target.mPhoneLayout = null;
        target.mPhoneEditText = null;
        target.mPhoneImage = null;
        target.mPhoneNameTextView = null;
        target.mPhoneTipText = null;
        target.mAuthModeLayou = null;
        target.mAuthModeSubLayou = null;
        target.mAuthModeTextView = null;
        target.mAuthValidityLayout = null;
        target.mAuthValiditySubLayout = null;
        target.mAuthValidityTextView = null;
        target.mAuthBtn = null;
        target.mRecentUserView = null;
        target.mRecentUser1 = null;
        target.mRecentUser2 = null;
        target.mRecentUser3 = null;
        target.tvGenerateRandomPwd = null;
        target.llGenerateRandomPwd = null;
        target.etGenerateRandomPwd = null;
        target.navigationBar = null;
        target.tvAuthStartTime = null;
        target.llAuthStartTime = null;
        target.tvAuthEndTime = null;
        target.llAuthEndTime = null;
        target.tvAuthRepet = null;
        target.llSubAuthRepet = null;
        target.llAuthRepet = null;
        target.btn_unlock_notice_switch = null;

        // Removing each listener matters because the anonymous listeners hold the final target, so
        // a view that outlives this call would otherwise keep the fragment reachable. Within each
        // pair, the listener is cleared before the field, because the field is the only way to
        // reach the view.
        viewContentLayout.setOnClickListener(null);
        viewContentLayout = null;
        viewPhoneImage.setOnClickListener(null);
        viewPhoneImage = null;
        viewAuthModeSubLayout.setOnClickListener(null);
        viewAuthModeSubLayout = null;
        viewAuthModeText.setOnClickListener(null);
        viewAuthModeText = null;
        viewAuthValiditySubLayout.setOnClickListener(null);
        viewAuthValiditySubLayout = null;
        viewAuthValidityText.setOnClickListener(null);
        viewAuthValidityText = null;
        viewAuthBtn.setOnClickListener(null);
        viewAuthBtn = null;
        viewRecentUser1.setOnClickListener(null);
        viewRecentUser1 = null;
        viewRecentUser2.setOnClickListener(null);
        viewRecentUser2 = null;
        viewRecentUser3.setOnClickListener(null);
        viewRecentUser3 = null;
        viewGenerateRandomPwd.setOnClickListener(null);
        viewGenerateRandomPwd = null;
        viewAuthStartTimeText.setOnClickListener(null);
        viewAuthStartTimeText = null;
        viewAuthStartTimeLayout.setOnClickListener(null);
        viewAuthStartTimeLayout = null;
        viewAuthEndTimeText.setOnClickListener(null);
        viewAuthEndTimeText = null;
        viewAuthEndTimeLayout.setOnClickListener(null);
        viewAuthEndTimeLayout = null;
        viewAuthRepetText.setOnClickListener(null);
        viewAuthRepetText = null;
        // Last of the seventeen clickable views. Any view given a listener in the constructor
        // needs a matching pair of lines here as well.
        viewAuthRepetLayout.setOnClickListener(null);
        viewAuthRepetLayout = null;
    }
}

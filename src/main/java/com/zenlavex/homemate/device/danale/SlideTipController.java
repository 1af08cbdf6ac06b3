/*
 * Shows a swipe hint on a TextView with arrow icons on all four sides until the user taps it, then
 * hides it and stores that choice per user and device in shared preferences. The constructor loads
 * the icons, reads the stored flag, and applies it to the view. A tap changes the flag once, saves
 * it, and hides the view; later taps do nothing.
 */
package com.zenlavex.homemate.device.danale;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.prefs.UserAccountStore;
import com.smarthome.gynoid.R;

/**
 * 滑动tip控制器
 */
public class SlideTipController implements View.OnClickListener{
    /**
     * Name of the preferences file; one boolean is stored under a "userId:deviceId" key for each
     * user and device.
     */
    private static final String HIDE_PREF_NAME = "ishide";
    private Context context;
    private String deviceId;
    private TextView tipView;
    /**
     * Mirrors the stored flag for this instance and keeps onClick from saving more than once.
     */
    private boolean hidden;

    private Drawable leftIcon;
    private Drawable upIcon;
    private Drawable rightIcon;
    private Drawable downIcon;

    public SlideTipController(Context context, String deviceId, TextView view) {
        this.context = context;
        this.deviceId = deviceId;
        this.tipView = view;
        initIcons();
        hidden = isTipHidden(context);
        applyTipVisibility(hidden);
    }

    private void initIcons() {
        leftIcon = context.getResources().getDrawable(R.drawable.icon_left);
        upIcon = context.getResources().getDrawable(R.drawable.icon_up);
        rightIcon = context.getResources().getDrawable(R.drawable.icon_righe);
        downIcon = context.getResources().getDrawable(R.drawable.icon_down);

        // setCompoundDrawables draws using each drawable's own bounds, so the bounds must be set
        // first or the icons end up zero-sized.
        leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(), leftIcon.getMinimumHeight());
        upIcon.setBounds(0, 0, upIcon.getMinimumWidth(), upIcon.getMinimumHeight());
        rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
        downIcon.setBounds(0, 0, downIcon.getMinimumWidth(), downIcon.getMinimumHeight());
    }

    private void applyTipVisibility(boolean hidden) {
        // With a null view nothing is applied, though the flag has still been read.
        if (tipView == null) return;
        if (!hidden) {
            tipView.setOnClickListener(this);
            tipView.setVisibility(View.VISIBLE);
            tipView.setCompoundDrawables(leftIcon, upIcon, rightIcon, downIcon);
            tipView.setText(context.getResources().getText(R.string.slide_tip));
        } else {
            // Hiding also removes the click listener, icons and text, so a hidden tip neither
            // reacts to taps nor keeps its drawables.
            tipView.setOnClickListener(null);
            tipView.setVisibility(View.GONE);
            tipView.setCompoundDrawables(null, null, null, null);
            tipView.setText("");
        }
    }

    /**
     * commit writes synchronously and its boolean result is ignored. Saving false does not show
     * the view again; it only takes effect when a new controller is built.
     */
    public void saveHiddenState(Context context, boolean hidden) {
        String userId = UserAccountStore.getCurrentUserId(context);
        SharedPreferences prefs = context.getSharedPreferences(HIDE_PREF_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(buildHideKey(userId, deviceId), hidden);
        editor.commit();
    }

    private boolean isTipHidden(Context context) {
        String userId = UserAccountStore.getCurrentUserId(context);
        SharedPreferences prefs = context.getSharedPreferences(HIDE_PREF_NAME, context.MODE_PRIVATE);
        // The default false means the tip is shown for any user and device pair that has no stored
        // value.
        return prefs.getBoolean(buildHideKey(userId, deviceId), false);
    }

    /**
     * Nulls become empty strings, so user "u1" with a null device gives the key "u1:".
     */
    private String buildHideKey(String userId, String deviceId) {
        userId = (userId == null) ? "" : userId;
        deviceId = (deviceId == null) ? "" : deviceId;
        return userId + ":" + deviceId;
    }

    @Override
    public void onClick(View v) {
        // Only the first tap acts; once hidden is true, further clicks are ignored.
        if (!hidden) {
            hidden = true;
            saveHiddenState(context, true);
            applyTipVisibility(true);
        }
    }
}

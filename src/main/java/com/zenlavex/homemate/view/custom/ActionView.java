package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.util.DeviceIconUtil;

/**
 * Shows what an action does: its key name (where callers put the display text), else its action
 * name, else its name, else the words timer rows give its command. setActionIsPoint shows it on
 * one line, ending in dots when too long.
 */
public class ActionView extends TextView {

    private static final float TIMING_TEXT_SIZE_SP = 14F;

    public ActionView(Context context) {
        super(context);
    }

    public ActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAction(Action action) {
        setText(getActionText(getContext(), action));
    }

    public void setActionIsPoint(Action action) {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setAction(action);
    }

    /**
     * @param enabled false also dims the text
     */
    public void setActionTextColor(int color, boolean enabled) {
        setTextColor(color);
        setAlpha(enabled ? 1F : 0.5F);
    }

    /**
     * A read-only action: not clickable and dimmed.
     */
    public void setDisable() {
        setEnabled(false);
        setAlpha(0.5F);
    }

    public void setTimingActionTextSize() {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, TIMING_TEXT_SIZE_SP);
    }

    private static String getActionText(Context context, Action action) {
        if (action == null) {
            return "";
        }
        if (!TextUtils.isEmpty(action.getKeyName())) {
            return action.getKeyName();
        }
        if (!TextUtils.isEmpty(action.getActionName())) {
            return action.getActionName();
        }
        if (!TextUtils.isEmpty(action.getName())) {
            return action.getName();
        }
        return DeviceIconUtil.getActionKeyName(context, action);
    }
}

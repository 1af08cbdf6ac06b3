/*
 * Shows a read-only status line in place of a control. The only text it sets is the no-status
 * message, for an "rf control" action whose value1 is 2. Every bound Action, null included, is
 * passed on to the callback.
 */
package com.zenlavex.homemate.device.timing.item;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;
import com.smarthome.gynoid.R;

/**
 * @Description: 状态文字说明
 */

public class StatusTextItem implements TimingItem {
    private Context context;
    private TextView statusText;
    private ActionCallback listener;

    public StatusTextItem(Context context) {
        this.context = context;
    }

    @Override
    public void setExtraLayout(LinearLayout linearLayout) {
    }

    @Override
    public void setContainer(LinearLayout linearLayout) {

    }

    @Override
    public void bindView(ViewGroup viewGroup) {
        // statusText is created here, so bindView must run before bindAction.
        viewGroup.removeAllViews();
        statusText = new TextView(context);
        statusText.setGravity(Gravity.CENTER_VERTICAL);
        statusText.setTextColor(ContextCompat.getColor(context, R.color.title_color));
        viewGroup.addView(statusText);
    }

    @Override
    public void setActionListener(ActionCallback cb) {
        this.listener = cb;
    }

    @Override
    public void setTiming(Timing timing) {
    }

    @Override
    public void setDevice(Device device) {

    }

    @Override
    public void setActionType(int type) {

    }

    @Override
    public void bindAction(Action action) {
        if (action != null) {
            int value1 = action.getValue1();
            // Other commands, or other values of value1, leave the text as it was.
            if (action.getCommand().equals("rf control")) {
                switch (value1) {
                    case 2:
                        statusText.setText(R.string.rf_switch_no_status);
                        break;
                }
            }
        }
        // The listener is notified even when action is null.
        notifyActionChanged(action);
    }

    private void notifyActionChanged(Action action) {
        if (listener != null) {
            listener.onActionChanged(action);
        }
    }
}

/*
 * Shows the bound Action as an ActionView with a right arrow, and lets a tap on the extra layout
 * pick a different action. Action type 4 opens a security-status dialog; every other type starts
 * the action-selection screen. The dialog reports back through onActionChanged, which rebinds the
 * view and forwards the Action to the outer callback.
 */
package com.zenlavex.homemate.device.timing.item;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.device.timing.SecurityTypeDialog;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.view.custom.ActionView;
import com.smarthome.gynoid.R;

public class ActionViewItem implements View.OnClickListener, ActionCallback, TimingItem {
    private Activity activity;
    private Action action;
    private Device device;
    private int actionType;
    private ActionView actionView;
    private ActionCallback listener;
    private LinearLayout extraContainer;
    private SecurityTypeDialog picker;

    public ActionViewItem(Activity activity) {
        this.activity = activity;
        // One dialog is created per item and reused for every tap.
        picker = new SecurityTypeDialog(activity);
    }

    @Override
    public void setExtraLayout(LinearLayout linearLayout) {
        this.extraContainer = linearLayout;
        // A null layout is stored but gets no click listener. setActionType dereferences the
        // stored layout, so a non-null one must be set first.
        if (linearLayout != null) {
            linearLayout.setOnClickListener(this);
        }
    }

    @Override
    public void setContainer(LinearLayout linearLayout) {

    }

    @Override
    public void bindView(ViewGroup viewGroup) {
        viewGroup.removeAllViews();
        actionView = new ActionView(activity);
        ImageView rightIcon = new ImageView(activity);
        rightIcon.setImageResource(R.drawable.arrow_right_small);
        rightIcon.setScaleType(ImageView.ScaleType.CENTER);
        actionView.setActionTextColor(ContextCompat.getColor(activity, R.color.gray_deep), true);
        viewGroup.addView(actionView);
        viewGroup.addView(rightIcon);
    }

    @Override
    public void setActionListener(ActionCallback cb) {
        this.listener = cb;
    }

    @Override
    public void setTiming(Timing timing) {

    }

    @Override
    public void bindAction(Action action) {
        this.action = action;
        actionView.setAction(action);
        notifyActionChanged(action);
    }

    @Override
    public void setDevice(Device device) {
        this.device = device;
    }

    @Override
    public void setActionType(int type) {
        this.actionType = type;
        // Types 3 and 5 hide the picker row; every other type shows it.
        extraContainer.setVisibility(type == 3 || type == 5 ?
                View.GONE : View.VISIBLE);
    }

    private void notifyActionChanged(Action action) {
        if (listener != null) {
            listener.onActionChanged(action);
        }
    }

    @Override
    public void onClick(View view) {
        // The dialog reports back to this item, so its result goes through bindAction, which
        // refreshes the view and then notifies the outer listener.
        if (actionType == 4) {
            picker.setAction(action);
            picker.setActionListener(this);
            picker.requestSecurityStatus();
        } else {
            ActivityUtil.startSelectAction(activity, 1, 0, device, action);
        }
    }

    @Override
    public void onActionChanged(Action action) {
        bindAction(action);
    }
}

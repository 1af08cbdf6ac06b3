/*
 * Holds the key list and a mode; in mode 2, getCount adds one cell after the keys. getView fills a
 * Button for each position and wires it either to sendKey or, for the extra cell, to the listener.
 * sendKey picks the uid and code to send and plays a click. It shows the bar's progress while
 * DeviceControlApi sends the code and hides it when the result returns.
 */
package com.zenlavex.homemate.device.infrared;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.core.SoundEffectPlayer;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the learned keys of a device that sends infrared itself: a tap sends the key's code.
 * With mode 2 the grid ends with an "add" cell, whose tap goes to the OnItemSelectListener (to
 * name and learn a new key).
 */
public class DeviceIrAdapter extends BaseAdapter {

    public interface OnItemSelectListener {
        void onItemSelect();
    }

    private static final int MODE_WITH_ADD = 2;

    private final Activity activity;
    private final int mode;
    private List<DeviceIr> deviceIrs;
    private OnItemSelectListener onItemSelectListener;
    private NavigationBar navigationBar;

    public DeviceIrAdapter(Activity activity, List<DeviceIr> deviceIrs, int mode) {
        this.activity = activity;
        // A null list becomes an empty one, so getCount and getView never see null; setData does
        // the same.
        this.deviceIrs = deviceIrs == null ? new ArrayList<DeviceIr>() : deviceIrs;
        this.mode = mode;
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    /**
     * The bar shows the wait while a key is sent.
     */
    public void setNavigationBar(NavigationBar navigationBar) {
        this.navigationBar = navigationBar;
    }

    public void setData(List<DeviceIr> deviceIrs) {
        this.deviceIrs = deviceIrs == null ? new ArrayList<DeviceIr>() : deviceIrs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, 5 keys give 6 cells in mode 2 and 5 in any other mode.
        return deviceIrs.size() + (mode == MODE_WITH_ADD ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no key, so it gives null.
        return position < deviceIrs.size() ? deviceIrs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled Button; its text and click listener are both set again below, so
        // nothing of the earlier row is left.
        Button button = convertView instanceof Button ? (Button) convertView : new Button(activity);
        // Only the add cell lies past the keys, since other modes count no extra cell.
        if (position >= deviceIrs.size()) {
            button.setText("+");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemSelectListener != null) {
                        onItemSelectListener.onItemSelect();
                    }
                }
            });
            return button;
        }
        final DeviceIr deviceIr = deviceIrs.get(position);
        button.setText(deviceIr.getKeyName());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(deviceIr);
            }
        });
        return button;
    }

    private void sendKey(DeviceIr deviceIr) {
        String uid = deviceIr.getUid();
        // A key with no uid of its own uses the uid of the device that the control screen shows.
        if (TextUtils.isEmpty(uid) && activity instanceof BaseControlActivity) {
            uid = ((BaseControlActivity) activity).getDevice().getUid();
        }
        // Sends the learned command, or the key name when the command is empty.
        String order = TextUtils.isEmpty(deviceIr.getCommand()) ? deviceIr.getKeyName() : deviceIr.getCommand();
        SoundEffectPlayer.getInstance().playSwitchSound(1);
        if (navigationBar != null) {
            navigationBar.showLoadProgressBar();
        }
        DeviceControlApi.sendIrCode(deviceIr.getDeviceId(), uid, order, new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // The progress is hidden on every result, success or not; a failure also shows its
                // error code.
                if (navigationBar != null) {
                    navigationBar.cancelLoadProgressBar();
                }
                if (!baseEvent.isSuccess()) {
                    ToastUtil.showErrorCode(baseEvent.getResult());
                }
            }
        });
    }
}

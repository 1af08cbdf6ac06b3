/*
 * Compound view that shows three icon-and-count pairs for a device group: lights on, lights off
 * and offline. Every constructor inflates view_group_status into this layout and looks up the six
 * children once. initGroupStatus then reads the counts from a DeviceStatus and shows or hides each
 * pair, so it works only after construction has finished.
 */
package com.zenlavex.homemate.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.GroupStatus;
import com.smarthome.gynoid.R;

/**
 * 说明：状态布局
 */

public class GroupStatusView extends LinearLayout {

    private ImageView ivOnlineOn;//在线开灯图标
    private ImageView ivOnlineOff;//在线关灯图标
    private ImageView ivOffline;//离线图标
    private TextView tvOnlineOnCount, tvOnlineOffCount, tvOfflineCount;

    /**
     * All three constructors funnel into init, so the child views exist before any call to
     * initGroupStatus.
     */
    public GroupStatusView(Context context) {
        super(context);
        init(context, null);
    }

    public GroupStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GroupStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Inflating with attachToRoot true makes the layout's children children of this LinearLayout,
     * which is why findViewById on this view finds them.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_group_status, this, true);
        ivOnlineOn = findViewById(R.id.iv_online_on);
        ivOnlineOff = findViewById(R.id.iv_online_off);
        ivOffline = findViewById(R.id.iv_offline);
        tvOnlineOnCount = findViewById(R.id.tv_online_on_count);
        tvOnlineOffCount = findViewById(R.id.tv_online_off_count);
        tvOfflineCount = findViewById(R.id.tv_offline_count);
    }

    public void initGroupStatus(DeviceStatus status) {
        int onDeviceCount;//开灯的数量
        int offDeviceCount;//关灯的数量
        int offlineDeviceCount;//离线设备数量
        // A null status, or a status without group counts, is treated as all three counts being
        // zero, which hides every pair.
        if (status != null) {
            GroupStatus groupStatus = status.getGroupStatus();
            if (groupStatus != null) {
                onDeviceCount = groupStatus.getOnlineOnCount();
                offDeviceCount = groupStatus.getOnlineOffCount();
                offlineDeviceCount = groupStatus.getOfflineCount();
            } else {
                onDeviceCount = 0;
                offDeviceCount = 0;
                offlineDeviceCount = 0;
            }
        } else {
            onDeviceCount = 0;
            offDeviceCount = 0;
            offlineDeviceCount = 0;
        }
        // Each pair uses GONE, so a hidden pair takes no space and the others close up; a count of
        // 3 shows the icon and the text "3".
        if (onDeviceCount == 0) {//开灯数量为0隐藏开灯图标
            ivOnlineOn.setVisibility(GONE);
            tvOnlineOnCount.setVisibility(GONE);
        } else {
            ivOnlineOn.setVisibility(VISIBLE);
            tvOnlineOnCount.setVisibility(VISIBLE);
            tvOnlineOnCount.setText(onDeviceCount + "");
        }
        if (offDeviceCount == 0) {//关灯数量为0隐藏关灯图标
            ivOnlineOff.setVisibility(GONE);
            tvOnlineOffCount.setVisibility(GONE);
        } else {
            ivOnlineOff.setVisibility(VISIBLE);
            tvOnlineOffCount.setVisibility(VISIBLE);
            tvOnlineOffCount.setText(offDeviceCount + "");
        }

        if (offlineDeviceCount == 0) {//离线数量为0隐藏离线图标
            ivOffline.setVisibility(GONE);
            tvOfflineCount.setVisibility(GONE);
        } else {
            ivOffline.setVisibility(VISIBLE);
            tvOfflineCount.setVisibility(VISIBLE);
            tvOfflineCount.setText(offlineDeviceCount + "");
        }

    }
}

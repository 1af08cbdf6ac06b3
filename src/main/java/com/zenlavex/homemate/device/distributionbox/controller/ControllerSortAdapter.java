/*
 * Binds each controller row: its name, a theme-tinted on/off icon, a search icon with a frame
 * animation, and a tinted drag handle. Row order lives in the inherited uids list, which
 * removeItem and insertItem change for drag and drop. setHighlightedId marks one row and posts a
 * delayed message. getView runs that row's animation only while the message is pending, and the
 * message clears the highlight when it fires.
 */
package com.zenlavex.homemate.device.distributionbox.controller;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.device.distributionbox.DistributionBoxAdapter;
import com.zenlavex.homemate.skin.theme.ThemeManager;
import com.smarthome.gynoid.R;

import java.util.LinkedHashMap;
import java.util.List;

public class ControllerSortAdapter extends DistributionBoxAdapter {
    private static final int MSG_ANIMATE = 1;

    /**
     * Highlight window of 30 × 1000 = 30,000 ms.
     */
    private static final long ANIMATION_TIMEOUT = 30 * 1000;
    private View.OnClickListener itemClickListener;
    private String highlightedId;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the adapter.
     */
    private Handler animationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_ANIMATE) {
                // Clearing through setHighlightedId also rebinds the rows, which stops the
                // animation.
                setHighlightedId(null);
            }
        }
    };

    public ControllerSortAdapter(String gatewayId, List<String> uids,
                                 LinkedHashMap<String, Device> deviceMap,
                                 LinkedHashMap<String, DeviceStatus> statusMap,
                                 View.OnClickListener listener) {
        super(gatewayId, uids, deviceMap, statusMap);
        itemClickListener = listener;
    }

    public void removeItem(int location) {
        uids.remove(location);
        notifyDataSetChanged();
    }

    public void insertItem(String deviceId, int location) {
        uids.add(location, deviceId);
        notifyDataSetChanged();
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        // Rows are recycled, so every field below is set again on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_controller_sort_adapter, parent, false);
            holder = new ViewHolder2();
            holder.onOffView = (ImageView) convertView.findViewById(R.id.onOffView);
            holder.searchView = (ImageView) convertView.findViewById(R.id.searchView);
            holder.dragHandle = (ImageView) convertView.findViewById(R.id.drag_handle);
            holder.nameView = (TextView) convertView.findViewById(R.id.controllerName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        // The list entries are device ids used as keys into both maps. A missing device shows an
        // empty name.
        String uid = uids.get(position);
        Device device = deviceMap.get(uid);
        if (device != null) {
            holder.nameView.setText(device.getDeviceName());
        } else {
            holder.nameView.setText("");
        }
        DeviceStatus status = statusMap.get(uid);
        if (status != null && status.isOpen()) {
            Drawable onDrawable = ContextCompat.getDrawable(ViHomeProApp.getSharedContext(), R.drawable.bg_distribution_open);
            onDrawable = ThemeManager.getInstance().tintDrawable(onDrawable);
            holder.onOffView.setImageDrawable(onDrawable);
        } else {
            holder.onOffView.setImageResource(R.drawable.bg_distribution_close);
        }
        // The layout must give searchView an animation-list background, or this cast fails. Frames
        // are tinted again on every bind.
        final AnimationDrawable animation = (AnimationDrawable) holder.searchView.getBackground();
        if (animation != null) {
            int number = animation.getNumberOfFrames();
            if (number > 0) {
                for (int i = 0; i < number; i++) {
                    Drawable frame = animation.getFrame(i);
                    ThemeManager.getInstance().tintDrawable(frame);
                }
            }
            // A row animates only if it matches highlightedId case-insensitively and the timeout
            // message is still pending. After 30 s, any rebind stops it even before the handler
            // clears the id.
            if (highlightedId != null && highlightedId.equalsIgnoreCase(uid) && animationHandler.hasMessages(MSG_ANIMATE)) {
                animation.start();
            } else {
                animation.stop();
            }
        }
        // The activity's onClick reads this tag, and it may be null.
        holder.searchView.setTag(R.id.tag_device, device);
        holder.searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while this row's animation runs, so the identify command is not
                // sent again during its window.
                if (!animation.isRunning() && itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
            }
        });
        Drawable handleDrawable = ContextCompat.getDrawable(ViHomeProApp.getSharedContext(), R.drawable.distribution_box_icon_list);
        handleDrawable = ThemeManager.getInstance().tintDrawable(handleDrawable);
        holder.dragHandle.setImageDrawable(handleDrawable);
        return convertView;
    }

    static class ViewHolder2 {
        private ImageView onOffView;
        private ImageView searchView;
        private ImageView dragHandle;
        private TextView nameView;
    }

    /**
     * Each call cancels the pending timeout. A non-null id starts a new 30 s window, and null just
     * ends the highlight. Every row is rebound.
     */
    public void setHighlightedId(String highlightedId) {
        this.highlightedId = highlightedId;
        animationHandler.removeMessages(MSG_ANIMATE);
        if (highlightedId != null) {
            animationHandler.sendEmptyMessageDelayed(MSG_ANIMATE, ANIMATION_TIMEOUT);
        }
        notifyDataSetChanged();
    }
}

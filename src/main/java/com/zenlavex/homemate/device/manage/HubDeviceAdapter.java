/*
 * ListView adapter that shows one row per device from the given list, with an icon, the device
 * name and its floor and room name. Rows are recycled through a view holder kept in each view's
 * tag. The family used for room names is fixed when the adapter is created.
 */
package com.zenlavex.homemate.device.manage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.util.BindTool;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * 诊断界面中HUB列表的适配器
 */
public class HubDeviceAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    private Context mContext;

    private List<Device> mDevices;

    private String mFamilyId;

    /**
     * Keeps the given list reference, not a copy, so changes to that list show on the next redraw.
     * The current family id is read once here.
     */
    public HubDeviceAdapter(Context context, List<Device> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDevices = list;
        mFamilyId = FamilyManager.getCurrentFamilyId();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return mDevices != null ? mDevices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        HubDeviceViewHolder holder;
        if (convertView == null) {
            holder = new HubDeviceViewHolder();
            view = View.inflate(parent.getContext(), R.layout.item_hub_list, null);
            holder.icon = (ImageView) view.findViewById(R.id.ivIcon);
            holder.hubName = (TextView) view.findViewById(R.id.tv_hub_name);
            holder.roomName = (TextView) view.findViewById(R.id.tvRoomName);
            holder.arrow = (ImageView) view.findViewById(R.id.ivArrow);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (HubDeviceViewHolder) view.getTag();
        }
        Device device = mDevices.get(position);

        Drawable icon;
        // Family device ids use the fixed list_security icon; other devices use DeviceIconUtil's
        // icon.
        if (BindTool.isFamilyDeviceId(device.getDeviceId())) {
            icon = ContextCompat.getDrawable(mContext, R.drawable.list_security);
        } else {
            icon = ContextCompat.getDrawable(mContext, DeviceIconUtil.getDeviceIcon(device, false));
        }

        holder.icon.setImageDrawable(icon);

        holder.hubName.setText(device.getDeviceName());

        // The room name is resolved against the family captured in the constructor.
        String roomName = RoomFloorUtils.getFloorAndRoomName(device.getRoomId(), mFamilyId);
        holder.roomName.setText(roomName);

        return view;
    }

    /**
     * Caches row child views so recycled rows skip findViewById.
     */
    private static class HubDeviceViewHolder {
        public ImageView icon;
        public TextView hubName;
        public TextView roomName;
        public ImageView arrow;
    }
}

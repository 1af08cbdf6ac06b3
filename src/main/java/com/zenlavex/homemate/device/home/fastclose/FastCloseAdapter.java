/*
 * Flattens a list of FastCloseGroup objects into one ListView, where each group gives a header row
 * for its title followed by one switch row per device. getCount, getItem, getItemViewType and
 * isFirstDeviceInGroup all walk the groups in the same way, subtracting each group's item count
 * until the position falls inside a group. Device rows show a switch state read from the
 * FastCloseDeviceHelper's cached status. Toggling a switch sends the matching command through that
 * helper, chosen by the device's type.
 */
package com.zenlavex.homemate.device.home.fastclose;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.ValueUtil;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.smarthome.gynoid.R;

import java.util.List;

public class FastCloseAdapter extends BaseAdapter {

    /**
     * These values are returned by getItemViewType and must stay within 0 to getViewTypeCount() -
     * 1, as ListView requires for recycling.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private LayoutInflater inflater;
    private List<FastCloseGroup> groups;
    private FastCloseDeviceHelper controller;
    private Context context;

    public FastCloseAdapter(Context context, List<FastCloseGroup> groups, FastCloseDeviceHelper controller) {
        this.context = context;
        this.groups = groups;
        this.controller = controller;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Each group counts its title plus its devices, so groups of 2 and 1 devices give 3 + 2 =
        // 5 rows.
        int count = 0;
        if (groups != null) {
            for (FastCloseGroup group : groups) {
                count += group.getItemCount();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // With groups of 2 and 1 devices, position 3 gives index 3 in the first group (size 3, so
        // skipped), then index 0 in the second, which returns its title. Positions past the last
        // row return null.
        int adjPosition = 0;
        for (FastCloseGroup group : groups) {
            int size = group.getItemCount();
            int index = position - adjPosition;

            if (index < size) {
                return group.getItemAt(index);
            }
            adjPosition += size;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is only the flat position, so ids are not stable when the groups change.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        int type = getItemViewType(position);

        switch (type) {
            case TYPE_HEADER:
                // ListView hands back only views of the same type, so a recycled header view
                // always carries the holder made for a header.
                ViewHolder2 holder2;
                if (view == null) {
                    holder2 = new ViewHolder2();
                    view = inflater.inflate(R.layout.activity_fast_close_device_item_header, parent, false);
                    holder2.headerText = (TextView) view.findViewById(R.id.activity_fast_close_device_item_header_text);
                    view.setTag(holder2);
                } else {
                    holder2 = (ViewHolder2) view.getTag();
                }
                // Header rows map to index 0 of a group, which FastCloseGroup returns as the title
                // string.
                holder2.headerText.setText((CharSequence) getItem(position));
                break;
            case TYPE_ITEM:
                ViewHolder2 holder;
                if (view == null) {
                    holder = new ViewHolder2();
                    view = inflater.inflate(R.layout.activity_fast_close_device_item, parent, false);
                    holder.icon = (ImageView) view.findViewById(R.id.activity_fast_close_device_item_img);
                    holder.nameText = (TextView) view.findViewById(R.id.activity_fast_close_device_item_text);
                    holder.switchButton = (SwitchButton) view.findViewById(R.id.activity_fast_close_device_item_btn);
                    holder.divider = view.findViewById(R.id.activity_fast_close_device_item_line);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder2) view.getTag();
                }
                final Device device = (Device) getItem(position);
                holder.nameText.setText(device.getDeviceName());
                holder.icon.setImageResource(DeviceIconUtil.getIconRes(device,false,false));
                // The status can be null when the helper has none for this device; every branch
                // below then shows the switch as off.
                final DeviceStatus status =controller.getDeviceStatus(device.getDeviceId());
                if (controller.isLightType(device.getDeviceType()) || controller.isOutletType(device.getDeviceType())) {
                   if (status!=null){
                       holder.switchButton.setIsOn(status.isOpen());
                   }else {
                       holder.switchButton.setIsOn(false);
                   }
                }else if (controller.isAirConditionerType(device.getDeviceType())){
                    // Flagged devices count as on when value1 is 0, device type 5 asks the helper
                    // directly, and all other air conditioners read the on/off part of value1.
                    if (status!=null){
                        // 取反的设备 value1 为 0 时表示打开
                        boolean isOpen = DeviceTypeHelper.isFlaggedDevice(device)?(status.getValue1()==0)
                                :(device.getDeviceType()==5?controller.isDeviceOn(device)
                                :(ValueUtil.extractOnoff(status.getValue1())==1));
                        holder.switchButton.setIsOn(isOpen);
                    }else {
                        holder.switchButton.setIsOn(false);
                    }
                }else if (controller.isCurtainType(device.getDeviceType())){
                    if (status!=null){
                        // A curtain shows as on only when value1 is exactly 100. Any other opening
                        // level shows off.
                        holder.switchButton.setIsOn((status.getValue1()==100));
                    }else{
                        holder.switchButton.setIsOn(false);
                    }
                }else {
                    holder.switchButton.setIsOn(false);
                }
                // The listener is replaced on every bind so that a recycled row controls the
                // device it now shows. It captures the device and the status read at bind time.
                holder.switchButton.setOnSwitchButtonOnOffListener(new SwitchButton.OnSwitchButtonOnOffListener() {
                    @Override
                    public void onSwitchButtonOnOff(SwitchButton switchButton, View view, boolean isOn) {
                        // These checks are separate ifs rather than else-ifs, so a command is sent
                        // for each type check the device matches.
                        if (controller.isLightType(device.getDeviceType()) || controller.isOutletType(device.getDeviceType())) {
                            controller.setSwitch(device, isOn);
                        }
                        if (controller.isAirConditionerType(device.getDeviceType())) {
                            if (DeviceTypeHelper.isFlaggedDevice(device)){
                                controller.setVrvPower(context,device,status, isOn);
                            }else if (device.getDeviceType()==5){
                                controller.togglePower(device);
                            }else{
                                controller.setAcPower(context,device,status,isOn);
                            }
                        }
                        if (controller.isCurtainType(device.getDeviceType())) {
                           controller.setCurtain(device,isOn);
                        }
                    }
                });
                // The first device sits right under its header, so its divider is hidden. It is
                // made visible again on every other bind, since recycled rows keep their old
                // visibility.
                if (isFirstDeviceInGroup(position)) {
                    holder.divider.setVisibility(View.INVISIBLE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
                break;
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // Only index 0 of some group marks a header. For groups of 2 and 1 devices, position 3
        // reaches the second group at index 0, while position 1 gives index 1 and then -2, so it
        // is an item.
        int adjPosition = 0;
        for (FastCloseGroup group : groups) {
            int size = group.getItemCount();
            int index = position - adjPosition;
            if (index == 0) {
                return TYPE_HEADER;
            }
            adjPosition += size;
        }
        return TYPE_ITEM;
    }

    public boolean isFirstDeviceInGroup(int position) {
        int adjPosition = 0;
        for (FastCloseGroup group : groups) {
            int size = group.getItemCount();
            int index = position - adjPosition;
            // Index 1 is the first device after a group's header row.
            if (index == 1) {
                return true;
            }
            adjPosition += size;
        }
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView call isEnabled for each row, which keeps header rows from
        // being clicked or selected.
        return false;

    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_HEADER;
    }


    /**
     * A single holder class serves both layouts. Header rows fill only headerText, and device rows
     * fill the other four fields.
     */
    private class ViewHolder2 {
        TextView headerText;
        ImageView icon;
        TextView nameText;
        SwitchButton switchButton;
        View divider;
    }

}

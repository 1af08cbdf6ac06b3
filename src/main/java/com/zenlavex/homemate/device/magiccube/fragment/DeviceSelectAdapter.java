/*
 * Lists devices with a name and a themed checkbox per row. Check states live in the static
 * checkedMap, keyed by row position rather than by device, so every instance shares one map and
 * each new instance replaces it with all-false entries. getView reads that map on every bind and
 * never writes to it, and setDevices only adds entries for positions that are new.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.smarthome.gynoid.R;

import java.util.HashMap;
import java.util.List;

public class DeviceSelectAdapter extends BaseAdapter {
    private static final String TAG = "c";
    private List<Device> devices;
    private LayoutInflater inflater;
    /**
     * Static and shared by all instances; keys are list positions 0 to size-1, values are the
     * checkbox states read by getView.
     */
    public static HashMap<Integer, Boolean> checkedMap;

    public DeviceSelectAdapter(Context context, List<Device> devices) {
        super();
        this.devices = devices;
        inflater = LayoutInflater.from(context);
        // The constructor needs a non-null list, because initCheckedMap calls size() on it.
        initCheckedMap();
    }

    /**
     * Existing entries are kept and only missing positions get false. Example: a map with keys 0
     * to 4 and a new list of 7 gains 5 and 6, while a new list of 3 leaves 3 and 4 in place. A
     * checked state stays with its position, so reordering moves it to whichever device lands
     * there.
     */
    public void setDevices(List<Device> devices) {
        this.devices = devices;
        if (devices != null) {
            for (int i = 0; i < devices.size(); i++) {
                if (!checkedMap.containsKey(i)) {
                    checkedMap.put(i, false);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the shared map, so any instance holding it sees every state reset to false.
     */
    public void initCheckedMap() {
        int size = devices.size();
        checkedMap = new HashMap<>();
        for (int i = 0; i < size; i++) {
            checkedMap.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Returns null past the end or when the list is null, instead of throwing.
        return devices != null && position < devices.size() ?
                devices.get(position) : null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DeviceViewHolder mViewHolder;
        // A fresh row is inflated and its views cached in a holder stored as the tag; recycled
        // rows reuse that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_allone_tv, parent, false);
            mViewHolder = new DeviceViewHolder();
            mViewHolder.nameText = (TextView) convertView.findViewById(R.id.deviceName_tv);
            mViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cbDevice);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (DeviceViewHolder) convertView.getTag();
        }
        convertView.setBackgroundResource(R.drawable.item_selector);
        Device device = devices.get(position);
        mViewHolder.checkBox.setButtonDrawable(ThemeDrawableFactory.getInstance().createCheckboxDrawable(ViHomeProApp.getSharedContext()));
        // Unboxes the stored Boolean, so an entry must exist for every position shown.
        mViewHolder.checkBox.setChecked(checkedMap.get(position));
        // Both the checkbox and the row carry the device under tag_device so click handlers can
        // read it without the position.
        mViewHolder.checkBox.setTag(R.id.tag_device, device);

        mViewHolder.nameText.setText(device.getDeviceName());
        //将数据保存在tag中
        convertView.setTag(R.id.tag_device, device);
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored; the base class would throw IllegalArgumentException for it.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }


    public void onItemChecked(int position) {

    }

    class DeviceViewHolder {
        private TextView nameText;
        private CheckBox checkBox;
    }
}

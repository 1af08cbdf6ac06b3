/*
 * Lists the devices and scenes that have widget shortcuts as one sectioned list: a device header,
 * the device rows, a scene header, then the scene rows. Each non-empty list gets a null entry at
 * index 0 that stands for its header. Because of this, positions map straight onto list indexes,
 * and isHeader, getItem, getWidgetIdAt and getView all split a position at devices.size(). Device
 * rows show a type-based icon and a floor and room name. Scene rows show an icon from the
 * widget_icons array and a button that opens WidgetIconEditActivity with the scene's srcId and
 * widgetId.
 */
package com.zenlavex.homemate.common.appwidget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.WidgetItem;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * @Description: 显示设置了快捷的所有设备和场景
 */
public class WidgetItemAdapter extends BaseAdapter {
    /**
     * Stays null when the constructor gets a null or empty list; every method tests both fields
     * for null to decide which layout applies.
     */
    private List<WidgetItem> scenes;
    private List<WidgetItem> devices;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Obtained once here and indexed by a scene item's srcId on each bind.
     */
    private TypedArray widgetIcons;
    private final String noRoomText;

    public WidgetItemAdapter(Context context, List<WidgetItem> devices, List<WidgetItem> scenes) {
        this.context = context;
        widgetIcons = context.getResources().obtainTypedArray(R.array.widget_icons);
        // The null header goes into the list object passed in, not a copy, so the caller's list
        // also grows by one; an empty list is left null so it gets no header.
        if (devices != null && devices.size() != 0) {
            this.devices = devices;
            this.devices.add(0, null);
        }
        if (scenes != null && scenes.size() != 0) {
            this.scenes = scenes;
            this.scenes.add(0, null);
        }
        inflater = LayoutInflater.from(context);
        noRoomText = context.getString(R.string.device_manage_room_not_set);
    }


    @Override
    public int getCount() {
        // Sizes include the header entries; e.g. 2 devices and 3 scenes give 3 + 4 = 7 rows.
        return (devices == null ? 0 : devices.size()) + (scenes == null ? 0 : scenes.size());
    }


    @Override
    public Object getItem(int position) {
        // Header positions return null; with 2 devices and 3 scenes, position 3 fails 3 < 3 and
        // returns scenes.get(0), the scene header.
        if (devices != null && position < devices.size()) {
            return devices.get(position);
        } else {
            return scenes.get(position - (devices == null ? 0 : devices.size()));
        }
    }

    /**
     * 获取Widget的ID
     *
     * @param position 位置
     * @return Widget的ID
     * @see #isHeader(int)
     */
    public String getWidgetIdAt(int position) {
        // Header positions hold null, so a caller checks isHeader first; with both lists present
        // the position is split at devices.size() as in getItem.
        if (devices == null && scenes == null) {
            return "0";
        } else if (devices == null && scenes != null) {
            return scenes.get(position).getWidgetId();
        } else if (devices != null && scenes == null) {
            return devices.get(position).getWidgetId();
        } else if (devices != null && scenes != null) {
            if (position < devices.size()) {
                return devices.get(position).getWidgetId();
            } else {
                return scenes.get(position - devices.size()).getWidgetId();
            }
        } else {
            return "0";
        }
    }


    /**
     * 判断当前位置对应的是不是标题(如：场景)，如果是标题就不返回ID
     */
    public boolean isHeader(int position) {
        // Headers sit at position 0 and, when both lists are present, at devices.size(); e.g. with
        // 2 devices and 3 scenes, positions 0 and 3 are headers.
        if (devices == null && scenes == null) {
            return false;
        } else if (devices == null && scenes != null) {
            return position == 0;
        } else if (devices != null && scenes == null) {
            return position == 0;
        } else if (devices != null && scenes != null) {
            if (position == 0) {
                return true;
            } else if (position == devices.size()) {
                return true;
            }
        }
        return false;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder caches the five child views in the row's tag on first inflate. Every branch
        // below sets the visibility of the icon layout, image, room and button again, because a
        // recycled row may come from a header or from the other section.
        DeviceViewHolder holder = null;
        final WidgetItem widgetItem;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_widget_device_and_scene, parent, false);
            holder = new DeviceViewHolder();
            holder.icon = (RelativeLayout) convertView.findViewById(R.id.icon_layout);
            holder.deviceIcon = (ImageView) convertView.findViewById(R.id.deviceIcon_iv);
            holder.name = (TextView) convertView.findViewById(R.id.deviceName_tv);
            holder.room = (TextView) convertView.findViewById(R.id.room_tv);
            holder.setIcon = (TextView) convertView.findViewById(R.id.set_icon_tv);
            convertView.setTag(holder);
        } else {
            holder = (DeviceViewHolder) convertView.getTag();
        }

        if (devices == null && scenes == null) {
            return convertView;
        } else if (devices == null && scenes != null) {
            // Header row: only the name view stays visible, showing the section title.
            if (position == 0) {
                holder.icon.setVisibility(View.GONE);
                holder.deviceIcon.setVisibility(View.GONE);
                holder.room.setVisibility(View.GONE);
                holder.setIcon.setVisibility(View.GONE);
                holder.name.setText(context.getString(R.string.scene));
            } else {
                widgetItem = scenes.get(position);
                holder.name.setText(widgetItem.getWidgetName());
                holder.deviceIcon.setImageDrawable(widgetIcons.getDrawable(widgetItem.getSrcId()));
                holder.setIcon.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.VISIBLE);
                holder.deviceIcon.setVisibility(View.VISIBLE);
                holder.room.setVisibility(View.GONE);
                // A new listener per bind captures this row's widgetItem, so the edit screen
                // receives the srcId and widgetId of the row now shown.
                holder.setIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, WidgetIconEditActivity.class);
                        intent.putExtra("srcId", widgetItem.getSrcId());
                        intent.putExtra("widgetId", widgetItem.getWidgetId());
                        context.startActivity(intent);
                    }
                });
            }
        } else if (devices != null && scenes == null) {
            if (position == 0) {
                holder.icon.setVisibility(View.GONE);
                holder.deviceIcon.setVisibility(View.GONE);
                holder.room.setVisibility(View.GONE);
                holder.setIcon.setVisibility(View.GONE);
                holder.name.setText(context.getString(R.string.device));
            } else {
                widgetItem = devices.get(position);
                holder.name.setText(widgetItem.getWidgetName());
                holder.icon.setVisibility(View.VISIBLE);
                holder.deviceIcon.setVisibility(View.VISIBLE);
                holder.room.setVisibility(View.VISIBLE);
                holder.room.setText(getRoomName(widgetItem.getRoomId()));
                holder.setIcon.setVisibility(View.GONE);
                // Device rows take their icon from getDeviceIconRes by device type, not from
                // srcId, and hide the icon-edit button.
                holder.deviceIcon.setImageDrawable(getDeviceIcon(widgetItem.getDeviceType()));
            }
        } else if (devices != null && scenes != null) {
            if (position == 0) {
                holder.icon.setVisibility(View.GONE);
                holder.deviceIcon.setVisibility(View.GONE);
                holder.room.setVisibility(View.GONE);
                holder.setIcon.setVisibility(View.GONE);
                holder.name.setText(context.getString(R.string.device));
            } else if (position > 0 && position < devices.size()) {
                widgetItem = devices.get(position);
                holder.name.setText(widgetItem.getWidgetName());
                holder.icon.setVisibility(View.VISIBLE);
                holder.deviceIcon.setVisibility(View.VISIBLE);
                holder.room.setVisibility(View.VISIBLE);
                holder.room.setText(getRoomName(widgetItem.getRoomId()));
                holder.setIcon.setVisibility(View.GONE);
                holder.deviceIcon.setImageDrawable(getDeviceIcon(widgetItem.getDeviceType()));
            } else if (position >= devices.size() && position < devices.size() + scenes.size()) {
                if (position - devices.size() == 0) {
                    holder.icon.setVisibility(View.GONE);
                    holder.deviceIcon.setVisibility(View.GONE);
                    holder.room.setVisibility(View.GONE);
                    holder.setIcon.setVisibility(View.GONE);
                    holder.name.setText(context.getString(R.string.scene));
                } else {
                    widgetItem = scenes.get(position - devices.size());
                    holder.name.setText(widgetItem.getWidgetName());
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.deviceIcon.setVisibility(View.VISIBLE);
                    int srcId = widgetItem.getSrcId();
                    holder.deviceIcon.setImageDrawable(widgetIcons.getDrawable(srcId));
                    holder.room.setVisibility(View.GONE);
                    holder.setIcon.setVisibility(View.VISIBLE);
                    holder.setIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, WidgetIconEditActivity.class);
                            intent.putExtra("srcId", widgetItem.getSrcId());
                            intent.putExtra("widgetId", widgetItem.getWidgetId());
                            context.startActivity(intent);
                        }
                    });
                }
            }
        }

        return convertView;
    }

    /**
     * Resolved against FamilyManager's current family id on each bind, so rows show names from
     * whichever family is current when they are drawn.
     */
    private String getRoomName(String roomId) {
        return RoomFloorUtils.getFloorAndRoomName(roomId, FamilyManager.getCurrentFamilyId());
    }

    private String joinKey(String familyId, String roomId) {
        return familyId + "_" + roomId;
    }

    private class DeviceViewHolder {
        private ImageView deviceIcon;
        private TextView name;
        private TextView room;
        private TextView setIcon;
        private RelativeLayout icon;
    }

    private Drawable getDeviceIcon(int deviceType) {
        return context.getResources().getDrawable(getDeviceIconRes(deviceType));
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Skips null so the base observable's null check never throws.
        if (null != observer) {
            super.unregisterDataSetObserver(observer);
        }
    }


    // 灯光类设备显示灯泡图标，其余显示插座图标
    private int getDeviceIconRes(int deviceType) {
        // Codes 0, 1, 19, 38 and 102 map to the lighting drawable; any other code, including 29,
        // keeps the socket drawable set here.
        int iconResId = R.drawable.icon_socket_close;
        switch (deviceType) {
            case 29:
                iconResId = R.drawable.icon_socket_close;
                break;
            case 0:
            case 1:
            case 19:
            case 38:
            case 102:
                iconResId = R.drawable.icon_lighting;
                break;
        }
        return iconResId;
    }

    /**
     * Position doubles as the id, so ids shift when entries are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}

/*
 * Backs a room picker list in which each row shows a room's display name, a room-type icon and a
 * coloured name. Both colour and icon switch to their selected form when the room id equals the
 * held selected id. The displayed name comes from RoomFloorUtils together with the current family
 * id, so the label can differ from the name stored on the Room. setRooms and setSelectedRoomId
 * replace state and call notifyDataSetChanged to redraw all rows. Each row's container gets the
 * shared click listener and carries its Room under tag_room, so the listener can tell which room
 * was tapped.
 */
package com.zenlavex.homemate.roomfloor.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * @ClassName RoomAdapter
 * @Description 选择房间
 * @see FloorAdapter
 */
public class RoomAdapter extends BaseAdapter {
    private static final String TAG = "b";
    private LayoutInflater inflater;
    private List<Room> rooms;
    private String selectedRoomId;
    private final int normalTextColor;
    private final int selectedTextColor;
    private View.OnClickListener clickListener;
    private Context context = null;

    public RoomAdapter(Context context, List<Room> rooms, String selectedRoomId, View.OnClickListener clickListener) {
        this.context = context;
        this.rooms = rooms;
        this.selectedRoomId = selectedRoomId;
        inflater = LayoutInflater.from(context);
        normalTextColor = context.getResources().getColor(R.color.font_common_black_4a4a4a);
        // A non-empty font colour setting must parse with Color.parseColor or the constructor
        // throws; an empty one falls back to the green resource.
        String colorStr = AppSettingUtil.getFontColor();
        if (!TextUtils.isEmpty(colorStr)) {
            selectedTextColor = Color.parseColor(colorStr);
        } else {
            selectedTextColor = context.getResources().getColor(R.color.green);
        }
        this.clickListener = clickListener;
    }

    public void setRooms(List<Room> rooms) {
        this.rooms = rooms;
        notifyDataSetChanged();
    }

    public void setSelectedRoomId(String selectedRoomId) {
        this.selectedRoomId = selectedRoomId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return rooms != null ? rooms.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end yields null instead of throwing.
        return rooms != null && rooms.size() > position
                ? rooms.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View convertView1 = null;
        RoomViewHolder holder;
        // A recycled row keeps its RoomViewHolder in the default tag, so the three findViewById
        // lookups run only once per inflated row.
        if (convertView == null) {
            convertView1 = inflater.inflate(R.layout.item_select_room, parent, false);
            holder = new RoomViewHolder();
            holder.nameView = (TextView) convertView1.findViewById(R.id.roomNameTextView);
            holder.iconView = (ImageView) convertView1.findViewById(R.id.roomTypeImageView);
            holder.container = (LinearLayout) convertView1.findViewById(R.id.roomLinearLayout);
            convertView1.setTag(holder);
        } else {
            convertView1 = convertView;
            holder = (RoomViewHolder) convertView1.getTag();
        }

        Room room = rooms.get(position);
        // The text shown is whatever RoomFloorUtils returns for the current family, room id and
        // stored name, not necessarily room.getRoomName() itself.
        String roomName = RoomFloorUtils.getRoomName(FamilyManager.getCurrentFamilyId(), room.getRoomId(), room.getRoomName());
        holder.nameView.setText(roomName);
        // getRoomId is called on every room, so each room needs a non-null id.
        holder.nameView.setTextColor(room.getRoomId().equals(selectedRoomId) ?
                selectedTextColor : normalTextColor);

        holder.iconView.setBackgroundResource(RoomFloorUtils.getRoomIcon(room.getRoomType(), false));
        // The boolean passed to getRoomIcon picks the selected (true) or normal (false) variant of
        // the type icon for this room.
        if (room.getRoomId().equals(selectedRoomId)) {
            holder.iconView.setBackgroundResource(RoomFloorUtils.getRoomIcon(room.getRoomType(), true));
        } else {
            holder.iconView.setBackgroundResource(RoomFloorUtils.getRoomIcon(room.getRoomType(), false));
        }

        // The listener is set even when null, so a recycled container never keeps a listener from
        // an earlier bind.
        holder.container.setOnClickListener(clickListener);
        // The Room is stored under a keyed tag so the default tag holding the view holder stays
        // intact.
        holder.container.setTag(R.id.tag_room, room);
        convertView1.setTag(R.id.tag_room, room);
        return convertView1;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are skipped here rather than handed to the base class, which rejects
        // them.
        if (observer != null)
            super.unregisterDataSetObserver(observer);
    }

    /**
     * Caches the name text, type icon and clickable container of one inflated row.
     */
    private class RoomViewHolder {
        private TextView nameView;
        private ImageView iconView;
        private LinearLayout container;
    }
}

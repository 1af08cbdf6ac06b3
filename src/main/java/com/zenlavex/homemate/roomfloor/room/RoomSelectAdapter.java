/*
 * Backs a list of rooms with a check mark per row and keeps which Room objects the user has
 * ticked. The navigation bar's right text is tinted with the theme color while at least one room
 * is ticked and gray when none is. getView binds each row from rooms and selectedRooms and toggles
 * membership on tap. copySelectedRooms and clearSelection let the owner read or reset that
 * selection.
 */
package com.zenlavex.homemate.roomfloor.room;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public class RoomSelectAdapter extends BaseAdapter {

    private List<Room> rooms;
    /**
     * Membership checks use List.contains, so they follow Room.equals, and a room is never added
     * twice because tapping a ticked room removes it.
     */
    private List<Room> selectedRooms = new ArrayList<>();
    private NavigationBar navigationBar;
    private int grayColor;
    private int themeColor;
    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;


    public RoomSelectAdapter(Context context, List<Room> rooms, NavigationBar navigationBar) {
        this.rooms = rooms;
        this.navigationBar = navigationBar;
        Resources resources = context.getResources();
        grayColor = resources.getColor(R.color.gray_shallow);
        themeColor = ThemeDrawableFactory.getInstance().getFontColor();
        uncheckedDrawable = resources.getDrawable(R.drawable.checkitemuncheck);
        checkedDrawable = context.getResources().getDrawable(R.drawable.checkitemcheck);
        // Only the checked mark is tinted with the theme color; the unchecked one keeps its
        // resource look.
        checkedDrawable = ThemeDrawableFactory.getInstance().tintWithTopicColor(checkedDrawable);
    }


    /**
     * Returns new Room objects carrying only name and type, so callers can change them without
     * touching the selection; every other field stays as a fresh Room leaves it.
     */
    public List<Room> copySelectedRooms() {
        List<Room> copyRooms = new ArrayList<>();
        for (Room room : selectedRooms) {
            Room newRoom = new Room();
            newRoom.setRoomName(room.getRoomName());
            newRoom.setRoomType(room.getRoomType());
            copyRooms.add(newRoom);
        }
        return copyRooms;
    }

    public void clearSelection() {
        if (selectedRooms != null) {
            selectedRooms.clear();
        }
        // With the selection empty, the right text goes gray, the same rule the tap handler
        // applies.
        navigationBar.setRightTextColor(grayColor);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return rooms != null ? rooms.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the row position, not the room.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder2 holder;
        // Rows are recycled: a row is inflated and its views cached in a ViewHolder2 tag only when
        // convertView is null.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_room, null);
            holder = new ViewHolder2();
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rootLayout);
            holder.roomNameView = (TextView) convertView.findViewById(R.id.room_name_tv);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        final Room room = rooms.get(position);
        if (room != null) {
            holder.roomNameView.setText(room.getRoomName());
            holder.checkBox.setImageDrawable(selectedRooms.contains(room) ?
                    checkedDrawable : uncheckedDrawable);
        }
        // The listener is set again on every bind because a recycled row must act on the room now
        // shown, which this closure captures.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (room != null) {
                    if (selectedRooms.contains(room)) {
                        selectedRooms.remove(room);
                        // The tapped row's mark is updated directly, without rebinding the whole
                        // list.
                        holder.checkBox.setImageDrawable(uncheckedDrawable);
                    } else {
                        selectedRooms.add(room);
                        holder.checkBox.setImageDrawable(checkedDrawable);
                    }
                    // For example, ticking a first room makes the size 1 and the text
                    // theme-colored; unticking it makes the size 0 and the text gray again.
                    navigationBar.setRightTextColor(selectedRooms.size() > 0 ? themeColor : grayColor);
                }
            }
        });
        return convertView;
    }

    class ViewHolder2 {
        RelativeLayout rootLayout;
        TextView roomNameView;
        ImageView checkBox;
    }
}

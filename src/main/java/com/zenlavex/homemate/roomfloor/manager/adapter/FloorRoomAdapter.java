/*
 * Builds its rows in code: each holder has a header line and a rooms layout that is emptied and
 * refilled on every bind. Taps and drags call the RoomManagerContract.View2 instead of changing
 * data here. The exceptions are the fold flag on FloorItem, which the adapter flips and reports,
 * and drag moves, which reorder items in place. setItems keeps the caller's list itself, and
 * onItemMoved hands that same reordered list to the view.
 */
package com.zenlavex.homemate.roomfloor.manager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.base.FloorItem;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerContract;
import com.zenlavex.homemate.roomfloor.touch.SwipeDragCallback;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Floors of the room manager, one row each: the floor's name (a tap folds or unfolds its rooms),
 * edit, add room and delete; when unfolded, its rooms (a tap edits the room, a long press deletes
 * it). Rows are moved by dragging, which reports the new floor order to the view.
 */
public class FloorRoomAdapter extends RecyclerView.Adapter<FloorRoomAdapter.FloorHolder>
        implements SwipeDragCallback.ItemActionListener {

    private final Context context;
    private final String familyId;
    private final RoomManagerContract.View2 view;
    /**
     * Never null once constructed, because setItems replaces null with an empty list, so
     * getItemCount and onItemMoved need no null check.
     */
    private List<FloorItem> items = new ArrayList<>();

    public FloorRoomAdapter(Context context, String familyId, List<FloorItem> items, RoomManagerContract.View2 view) {
        this.context = context;
        this.familyId = familyId;
        this.view = view;
        setItems(items);
    }

    public void setItems(List<FloorItem> items) {
        // The list is kept, not copied, so the in-place swaps in onItemMoved also reorder the
        // caller's list.
        this.items = items != null ? items : new ArrayList<FloorItem>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public FloorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout itemView = new LinearLayout(context);
        itemView.setOrientation(LinearLayout.VERTICAL);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FloorHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FloorHolder holder, int position) {
        final FloorItem floorItem = items.get(position);
        final Floor floor = floorItem.floor;
        // A floor without a room list counts as having none, so add room receives 0 and the
        // unfolded loop draws no rows.
        final List<Room> rooms = floorItem.getRooms() != null ? floorItem.getRooms() : new ArrayList<Room>();
        holder.floorNameText.setText(floor != null ? floor.getFloorName() : "");
        holder.floorNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floorItem.unfolded = !floorItem.unfolded;
                view.onFloorSaveResult(floor.getFloorId(), floorItem.unfolded);
                notifyDataSetChanged();
            }
        });
        holder.editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.openModifyFloor(floor);
            }
        });
        holder.addRoomText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the number of rooms the floor has now, 0 when its list is missing.
                view.openBatchAddRoom(rooms.size(), floor);
            }
        });
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.checkFloorDeletable(floor);
            }
        });

        // Holders are recycled between floors, so room rows left from an earlier bind must be
        // removed first or they would pile up under the wrong floor.
        holder.roomsLayout.removeAllViews();
        holder.roomsLayout.setVisibility(floorItem.unfolded ? View.VISIBLE : View.GONE);
        if (floorItem.unfolded) {
            for (final Room room : rooms) {
                TextView roomText = new TextView(context);
                roomText.setText(RoomFloorUtils.getRoomName(familyId, room.getRoomId(), room.getRoomName()));
                roomText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.openModifyRoom(room);
                    }
                });
                roomText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        view.checkRoomDeletable(room);
                        // Returning true consumes the long press so it does not also count as a
                        // click that opens the room editor.
                        return true;
                    }
                });
                holder.roomsLayout.addView(roomText);
            }
        }
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Positions outside the list are ignored, and neither the adapter nor the view is told of
        // a move.
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= items.size() || toPosition >= items.size()) {
            return;
        }
        // Adjacent swaps shift every row in between by one: moving 0 to 2 in [A,B,C,D] swaps 0-1,
        // then 1-2, giving [B,C,A,D], the same as taking A out and inserting it at 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        // The view gets the list already in its new order together with both positions.
        view.onItemMoved(items, fromPosition, toPosition);
    }

    /**
     * Swiping a floor away deletes nothing; the row is put back.
     */
    @Override
    public void onItemStateChanged(int position) {
        // Rebinding the swiped row draws it again in place.
        notifyItemChanged(position);
    }

    /**
     * Header: the name takes all width left over through weight 1, followed by edit, add room and
     * delete; rooms stack vertically underneath.
     */
    static class FloorHolder extends RecyclerView.ViewHolder {
        TextView floorNameText;
        TextView editText;
        TextView addRoomText;
        TextView deleteText;
        LinearLayout roomsLayout;

        FloorHolder(LinearLayout itemView) {
            super(itemView);
            Context context = itemView.getContext();
            LinearLayout header = new LinearLayout(context);
            header.setOrientation(LinearLayout.HORIZONTAL);
            floorNameText = new TextView(context);
            header.addView(floorNameText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            editText = new TextView(context);
            editText.setText(R.string.device_set_self_remote_edit);
            header.addView(editText);
            addRoomText = new TextView(context);
            addRoomText.setText(R.string.floor_add_room);
            header.addView(addRoomText);
            deleteText = new TextView(context);
            deleteText.setText(R.string.delete);
            header.addView(deleteText);
            itemView.addView(header);
            roomsLayout = new LinearLayout(context);
            roomsLayout.setOrientation(LinearLayout.VERTICAL);
            itemView.addView(roomsLayout);
        }
    }
}

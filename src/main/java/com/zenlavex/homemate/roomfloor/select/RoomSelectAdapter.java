/*
 * Shows rooms as RecyclerView rows, each with the room's display name, a background picture and,
 * for the row at the selected position, a check mark and a highlighted name background. Callers
 * supply data through setRooms and move the highlight through setSelectedPosition, and both rebind
 * every row. A row's background comes from an image file on disk when one exists, otherwise from a
 * small bitmap decoded while binding. clearCache recycles the cached bitmaps and empties the room
 * list.
 */
package com.zenlavex.homemate.roomfloor.select;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.roomfloor.widget.RoundRectImageView;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.view.custom.XCRoundRectImageView;
import com.smarthome.gynoid.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_ROOM = 0;
    /**
     * The adapter's own list: setRooms replaces its contents rather than the reference, so
     * positions index this list.
     */
    private List<Room> rooms = new ArrayList<>();

    private Context context;
    /**
     * Row that gets the selected look; a value outside 0..size-1, such as -1, leaves every row
     * unselected.
     */
    private int selectedPosition;
    /**
     * Bitmaps keyed by integer, recycled and emptied in clearCache.
     */
    private HashMap<Integer, Bitmap> bitmapCache = new HashMap<>();
    private GradientDrawable selectedDrawable;

    public RoomSelectAdapter(Context context, int selectedPosition) {
        this.context = context;
        this.selectedPosition = selectedPosition;
        // Tints the selected shape with the app's topic colour, which must be a string
        // Color.parseColor accepts, such as "#RRGGBB", or construction fails.
        selectedDrawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.bg_selected_room_shape);
        selectedDrawable.setColor(Color.parseColor(AppSettingUtil.getTopicColor()));

    }

    /**
     * Recycled bitmaps must no longer be drawn anywhere, so call this only once the rows are gone;
     * the room list is emptied without a notify call, so the RecyclerView is not told of that
     * change here.
     */
    public void clearCache() {
        if (bitmapCache != null) {
            Logger2.getDebugLogger().logInfo((Object) "清空缓存");
            for (Map.Entry<Integer, Bitmap> entry : bitmapCache.entrySet()) {
                entry.getValue().recycle();
            }
            bitmapCache.clear();
        }
        if (rooms != null) {
            rooms.clear();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRoomViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createRoomViewHolder.
        bindViewHolder((RoomViewHolder) holder, position);
    }

    public RoomViewHolder createRoomViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; the parent only
        // supplies layout params.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_recycler_select_room, parent, false);
        return new RoomViewHolder(itemView);
    }

    public void bindViewHolder(RoomViewHolder holder, int position) {
        Room room = rooms.get(position);
        // The display name is resolved from the current family id, the room id and the stored
        // name.
        String roomName = RoomFloorUtils.getRoomName(FamilyManager.getCurrentFamilyId(), room.getRoomId(), room.getRoomName());
        holder.nameView.setText(roomName);
        if (position == selectedPosition) {//设置选中后的颜色
            // A non-empty font colour setting switches the check mark to a theme-generated
            // gradient drawable; otherwise the bundled resource is used.
            if (!TextUtils.isEmpty(AppSettingUtil.getFontColor())){
                holder.selectedView.setImageDrawable(ThemeDrawableFactory.getInstance().createGradientCheckDrawable(context));
            }else {
                holder.selectedView.setImageResource(R.drawable.bg_selected_room);
            }

            holder.nameView.setBackgroundResource(R.drawable.bg_selected_room_shape);
            holder.nameView.requestLayout();
        } else {
            // Resource 0 clears the check image, needed because a recycled holder may still show
            // the mark from a previously selected row.
            holder.selectedView.setImageResource(0);
            holder.nameView.setBackgroundResource(R.drawable.bg_select_room_shape);
            holder.nameView.requestLayout();
        }
        Room room2 = rooms.get(position);
        // Path is chosen from room type and image URL at the ROOM_SWITCH size.
        String roomBackgroundImagePath = RoomImageUtil.getRoomImagePathByName2(context, room.getRoomType(), room2.getImgUrl(), RoomImageUtil.ImageType.ROOM_SWITCH);
        File roomBackgroundImageFile = new File(roomBackgroundImagePath);
        if (roomBackgroundImageFile.exists()) {
            Logger2.getDebugLogger().logInfo((Object) ("背景图片存在"+"room="+room.toString()));
            ImageLoader.getInstance().displayImage("file://"+roomBackgroundImagePath,holder.backgroundView);
        } else {
            // With no file, a small bitmap is decoded here on the binding thread; if it is null
            // the view keeps whatever image the recycled holder last showed.
            Bitmap roomBackgroundImageBitmap = RoomImageUtil.decodeRoomBgSmall(room2.getRoomType(), room2.getImgUrl());
            if (roomBackgroundImageBitmap != null) {
                holder.backgroundView.setImageBitmap(roomBackgroundImageBitmap);
            }
        }
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    /**
     * A null list clears all rows; each call rebinds everything rather than diffing.
     */
    public void setRooms(List<Room> list) {
        rooms.clear();
        if (list != null) {
            rooms.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        // Not checked against the list size; an out-of-range value just highlights nothing.
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }


    /**
     * Holds the three child views, looked up once per inflated row.
     */
    class RoomViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        XCRoundRectImageView backgroundView;
        RoundRectImageView selectedView;

        RoomViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.room_name_tv);
            backgroundView = (XCRoundRectImageView) itemView.findViewById(R.id.room_background_rriv);
            selectedView = (RoundRectImageView) itemView.findViewById(R.id.room_selected_rriv);
        }
    }

    /**
     * Only one view type, so any holder can be rebound to any position.
     */
    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_ROOM;
    }
}

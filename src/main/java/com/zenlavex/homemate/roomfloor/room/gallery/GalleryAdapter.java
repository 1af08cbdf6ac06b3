/*
 * Supplies the fixed list of default room images to a RecyclerView grid, one cell per entry. The
 * entries are built once in the constructor. Each bind looks up the thumbnail file for its entry
 * and shows it through ImageLoader when the file exists, or has RoomImageUtil load it
 * asynchronously into the cell otherwise. getImagePath lets the hosting screen map a tapped
 * position back to its entry.
 */
package com.zenlavex.homemate.roomfloor.room.gallery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.smarthome.gynoid.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Entries are image names stored as strings, and list order is display order.
     */
    private List<String> imageIds = new ArrayList<>();

    public GalleryAdapter(Context context) {
        this.context = context;
        loadImageIds();
    }

    /**
     * Fills the list with the ids of the default room images, in display order.
     */
    private void loadImageIds() {
        // Cleared first so that a repeat call does not duplicate entries.
        imageIds.clear();
        RoomImageUtil.getRoomImageCount();
        // The order of these adds is the grid order: position 0 shows the first name added,
        // position 1 the second, and so on.
        imageIds.add(String.valueOf(12));
        imageIds.add(String.valueOf(1));
        imageIds.add(String.valueOf(3));
        imageIds.add(String.valueOf(6));
        imageIds.add(String.valueOf(2));
        imageIds.add(String.valueOf(7));
        imageIds.add(String.valueOf(8));
        imageIds.add(String.valueOf(9));
        imageIds.add(String.valueOf(10));
        imageIds.add(String.valueOf(4));
        imageIds.add(String.valueOf(11));
        imageIds.add(String.valueOf(5));
    }

    /**
     * Returns the entry at pos, or null when the list is empty or pos is at or past its end; with
     * the 12 entries added above, pos 12 gives null.
     */
    public String getImagePath(int pos) {
        if (imageIds != null && imageIds.size() > 0 && pos < imageIds.size())
            return imageIds.get(pos);
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder, the only holder factory here, returns an
        // ImageViewHolder.
        bindImage((ImageViewHolder) holder, position);
    }

    public ImageViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_recycler_default_gallery, parent, false);
        return new ImageViewHolder(view);
    }

    public void bindImage(ImageViewHolder itemHolder, int position) {
        String strImage = RoomImageUtil.getRoomImagePathByName2(context, -1, imageIds.get(position),
                RoomImageUtil.ImageType.ROOM_THUMB);
        if (new File(strImage).exists()) {
            ImageLoader.getInstance().displayImage("file://" + strImage, itemHolder.imageView);
        } else {
            RoomImageUtil.loadRoomImageAsync(itemHolder.imageView, RoomImageUtil.ImageType.ROOM_THUMB, imageIds.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return imageIds.size();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_iv);
        }
    }
}

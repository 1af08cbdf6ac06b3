/*
 * Binds a list of ImageName entries to rows. Each row shows an icon chosen by index from the
 * widget_icons typed array and a name from a string resource. A selection mark appears only on the
 * row whose id equals selectedId. setSelectedId stores a new id and notifies observers, so the
 * list rebinds and the mark moves to the matching row.
 */
package com.zenlavex.homemate.common.appwidget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.ImageName;
import com.smarthome.gynoid.R;

import java.util.List;

public class ImageNameAdapter extends BaseAdapter {
    private List<ImageName> images;
    private final Resources resources;
    private final LayoutInflater inflater;
    /**
     * Compared against ImageName.getId() in getView; -1 at declaration, then replaced by the
     * constructor argument.
     */
    private int selectedId = -1;

    public ImageNameAdapter(Context context, List<ImageName> images, int selectedId) {
        this.images = images;
        this.resources = context.getResources();
        this.inflater = LayoutInflater.from(context);
        this.selectedId = selectedId;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        // Rebinds every visible row, so the old row loses the mark and the new one gains it.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns an Integer -1 instead of an ImageName when the list is null or the position is
        // past its end, so a caller that casts the result must check for it first.
        return (images == null || images.size() <= position) ? -1 : images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (images == null || images.size() <= position) ? -1 : images.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        IconViewHolder holder;
        // Child views are looked up once per inflated row and kept in a holder in the view's tag;
        // recycled rows reuse that holder.
        if (convertView == null) {
            holder = new IconViewHolder();
            view = inflater.inflate(R.layout.item_widget_icon, parent, false);
            holder.icon = (ImageView) view.findViewById(R.id.typeIcon_iv);
            holder.name = (TextView) view.findViewById(R.id.typeName_tv);
            holder.selectMark = (ImageView) view.findViewById(R.id.scene_icon_select_mark);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (IconViewHolder) view.getTag();
        }
        ImageName imageName = images.get(position);
        if (imageName.getId() == selectedId) {
            holder.selectMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectMark.setVisibility(View.INVISIBLE);
        }
        // getImgResId is an index into this typed array, not a drawable id; the array is obtained
        // per bind and recycled in finally even if getDrawable throws.
        TypedArray icons = resources.obtainTypedArray(R.array.widget_icons);
        try {
            holder.icon.setImageDrawable(icons.getDrawable(imageName.getImgResId()));
        } finally {
            icons.recycle();
        }
        holder.name.setText(imageName.getNameResId());
        return view;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Skips null so the base observable's null check never throws.
        if (null != observer) {
            super.unregisterDataSetObserver(observer);
        }
    }


    class IconViewHolder {
        private TextView name;
        private ImageView icon;
        private ImageView selectMark;
    }
}

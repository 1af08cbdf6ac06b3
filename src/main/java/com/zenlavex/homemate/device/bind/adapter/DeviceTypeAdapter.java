/*
 * Shows ImageName entries as an icon and a name resource each, with a mark on the entry whose id
 * equals selectedId. One adapter serves two modes: in select mode rows use the select layout,
 * untinted icons, a tinted check mark and a blank cell for any entry with id -1; otherwise rows
 * use the plain layout, theme-tinted icons and a blank cell at position 5. The mode picks the
 * layout only when a row is inflated but is read again on every bind, and setSelectMode does not
 * redraw. getItem and getItemId both answer -1 for positions outside the list.
 */
package com.zenlavex.homemate.device.bind.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.ImageName;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.smarthome.gynoid.R;

import java.util.List;

public class DeviceTypeAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<ImageName> imageNames;
    private final Resources resources;
    /**
     * Compared with each entry's id on bind; with a value of -1 any entry whose id is -1 is also
     * marked.
     */
    private int selectedId = -1;
    private boolean selectMode = false;
    private Context context;

    public DeviceTypeAdapter(Context context, List<ImageName> list, int selectedId) {
        this.imageNames = list;
        this.resources = context.getResources();
        inflater = LayoutInflater.from(context);
        this.selectedId = selectedId;
        this.context = context;
    }

    /**
     * Rows already inflated keep the layout of the mode they were created in, so the mode applies
     * to every row only when set before the list first draws.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Triggers a redraw so the mark moves at once.
     */
    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imageNames == null ? 0 : imageNames.size();
    }

    @Override
    public Object getItem(int position) {
        // Out of range gives the boxed Integer -1 rather than null, so callers must check the type
        // before casting to ImageName.
        if (imageNames != null && imageNames.size() > position) {
            return imageNames.get(position);
        } else {
            return -1;
        }
    }

    @Override
    public long getItemId(int position) {
        if (imageNames != null && imageNames.size() > position) {
            // Returns the entry's own id, which can be compared directly with selectedId.
            return imageNames.get(position).getId();
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceTypeHolder holder;
        if (convertView == null) {
            holder = new DeviceTypeHolder();
            // The same three view ids are looked up whichever layout is inflated.
            if (selectMode) {
                convertView = inflater.inflate(R.layout.item_select_device_type, parent,
                        false);
            } else {
                convertView = inflater.inflate(R.layout.item_device_type,
                        parent, false);
            }
            holder.typeIcon = (ImageView) convertView
                    .findViewById(R.id.typeIcon_iv);
            holder.typeName = (TextView) convertView
                    .findViewById(R.id.typeName_tv);
            holder.selectMark = (ImageView) convertView
                    .findViewById(R.id.scene_icon_select_mark);

            convertView.setTag(holder);
        } else {
            holder = (DeviceTypeHolder) convertView.getTag();
        }
        ImageName imageName = imageNames.get(position);
        if (imageName.getId() == selectedId) {
            holder.selectMark.setVisibility(View.VISIBLE);
            // Select mode always sets the tinted check drawable on the mark.
            if (selectMode) {
                Drawable d = ContextCompat.getDrawable(context, R.drawable.checkitemcheck);
                holder.selectMark.setImageDrawable(ThemeDrawableFactory.getInstance().tintWithTopicColor(d));
            } else {
                // With no font color configured the mark keeps whatever drawable the layout gave
                // it.
                String fontColor = AppSettingUtil.getFontColor();
                if (!TextUtils.isEmpty(fontColor)) {
                    holder.selectMark.setImageDrawable(ThemeDrawableFactory.getInstance().getSceneSelectMarkDrawable(context));
                }
            }
        } else {
            // INVISIBLE keeps the mark's space so unmarked cells line up with marked ones.
            holder.selectMark.setVisibility(View.INVISIBLE);
        }
        if (selectMode) {
            // An id of -1 is drawn as a blank placeholder icon with empty text.
            if (imageName.getId() == -1) {
                holder.typeIcon.setImageResource(R.drawable.scene_pic_blank);
                holder.typeName.setText("");
            } else {
                holder.typeIcon.setImageResource(imageName.getImgResId());
                holder.typeName.setText(imageName.getNameResId());
            }

        } else {
            // In plain mode the sixth row is blanked whatever entry sits there, e.g. a six-entry
            // list shows five icons and one empty cell.
            if (position == 5) {
                holder.typeIcon.setImageResource(R.drawable.scene_pic_blank);
                holder.typeName.setText("");
            } else {
                // Plain-mode icons are tinted with the theme color, while select-mode icons use
                // the raw resource.
                Drawable d = context.getResources().getDrawable(imageName.getImgResId());
                holder.typeIcon.setImageDrawable(ThemeDrawableFactory.getInstance().tintWithTopicColor(d));
                holder.typeName.setText(imageName.getNameResId());
            }
        }
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored rather than passed to the superclass observable, which
        // rejects null.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    private class DeviceTypeHolder {
        private ImageView typeIcon;
        private TextView typeName;
        private ImageView selectMark;

    }

}

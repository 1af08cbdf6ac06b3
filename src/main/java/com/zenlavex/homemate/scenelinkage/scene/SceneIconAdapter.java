/*
 * Grid adapter that shows one picture and style caption for each scene key in its list, and marks
 * the cell whose key equals the selected value with a tinted check mark. The picture and caption
 * for each cell come from SceneIconMapper. The clickable cell layout is tagged with its key and
 * wired to the listener passed in, so the host reads that tag to learn which key was tapped.
 * Calling setSelectedValue redraws the grid so that only the matching cell shows the check.
 */
package com.zenlavex.homemate.scenelinkage.scene;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.view.custom.XCRoundRectImageView;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景图标适配器
 */
public class SceneIconAdapter extends BaseAdapter {

    private Context context;
    private List<Integer> items;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    /**
     * Scene key whose cell gets the check mark. It does not have to appear in items; if it does
     * not, no cell is checked.
     */
    private int selectedValue;

    public SceneIconAdapter(Context context, List<Integer> list, int sceneKey, View.OnClickListener listener) {
        this.context = context;
        clickListener = listener;
        inflater = LayoutInflater.from(context);
        setItems(list);
        selectedValue = sceneKey;
    }

    /**
     * Stores the new key and asks the grid to rebind, so the old cell loses its check and the new
     * cell gains it.
     */
    public void setSelectedValue(int value) {
        this.selectedValue = value;
        notifyDataSetChanged();
    }

    /**
     * A null list becomes an empty list, so getCount returns 0 instead of failing. A non-null list
     * is kept by reference, so later changes to it appear on the next redraw. This method does not
     * call notifyDataSetChanged itself.
     */
    public void setItems(List<Integer> list) {
        if (list == null) {
            items = new ArrayList<Integer>();
        } else {
            items = list;
        }
    }

    public int getSelectedValue() {
        return selectedValue;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The id is the scene key itself. For example, position 3 in a list holding 0..11 gives id 3.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder = null;
        // Recycled rows reuse their holder from the view tag, so the findViewById lookups run only
        // when a row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder2();
            convertView = inflater.inflate(R.layout.scene_list_item, null);
            holder.itemLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_scene_icon_layout);
            holder.checkLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rlCheck);
            holder.iconView = (XCRoundRectImageView) convertView.findViewById(R.id.iv_scene_icon);
            holder.choiceView = (ImageView) convertView.findViewById(R.id.ivChoice);
            holder.styleText = (TextView) convertView.findViewById(R.id.tvPicStyle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        int iconValue = items.get(position);
        holder.iconView.setImageDrawable(context.getResources().getDrawable(SceneIconMapper.getScenePicNewIcon(iconValue)));
        holder.styleText.setText(SceneIconMapper.getStyleResId(iconValue));
        // Both branches set the check visibility and the selected state, because a recycled view
        // may still show the previous cell's check.
        if (iconValue == selectedValue) {
            Drawable drawable = ThemeDrawableFactory.getInstance().tintWithTopicColor(
                    ContextCompat.getDrawable(context, R.drawable.checkitemcheck));
            holder.choiceView.setImageDrawable(drawable);
            holder.checkLayout.setVisibility(View.VISIBLE);
            holder.itemLayout.setSelected(true);
        } else {
            holder.checkLayout.setVisibility(View.GONE);
            holder.itemLayout.setSelected(false);
        }
        // The tag carries the key back to the shared click listener, which casts it to Integer.
        holder.itemLayout.setTag((Integer) iconValue);
        holder.itemLayout.setOnClickListener(clickListener);
        return convertView;
    }

    class ViewHolder2 {
        RelativeLayout itemLayout;
        RelativeLayout checkLayout;
        XCRoundRectImageView iconView;
        ImageView choiceView;
        TextView styleText;
    }

}

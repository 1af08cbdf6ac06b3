/*
 * Adapter for a list of HMItem rows, each showing a title and a check icon whose visibility
 * follows the item's selected flag. Items are matched by id through
 * NumberTextConverter.equalsNonNull. toggleItem flips one matching item's flag and copies the
 * result back into the argument. selectItem marks matching items and clears every other one.
 * getView inflates a fresh row on each call and tags it with its HMItem.
 */
package com.zenlavex.homemate.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.common.item.HMItem;
import com.zenlavex.homemate.util.NumberTextConverter;
import com.smarthome.gynoid.R;

import java.util.List;

public class SingleSelectAdapter extends BaseAdapter {
    private Context context;
    private List<HMItem> items;

    public SingleSelectAdapter(Context context, List<HMItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * 设置数据
     *
     * @param items
     */
    public void setItems(List<HMItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 切换item选择状态
     *
     * @param selectHMItem 被切换状态的item
     */
    public HMItem toggleItem(HMItem selectHMItem) {
        // Only the first item with a matching id is flipped. Other items keep their state, so
        // toggling can leave several items selected. With no match, the argument is returned
        // unchanged and nothing is refreshed.
        for (HMItem hmItem : items) {
            if (NumberTextConverter.equalsNonNull(selectHMItem.getId(), hmItem.getId())) {
                hmItem.setSelected(!hmItem.isSelected());
                selectHMItem.setSelected(hmItem.isSelected());
                notifyDataSetChanged();
                return selectHMItem;
            }
        }
        return selectHMItem;
    }

    /**
     * 选中Item
     *
     * @param selectHMItem 被选择的item
     */
    public void selectItem(HMItem selectHMItem) {
        for (HMItem hmItem : items) {
            // Every item is written: matching ids become selected and all others become
            // unselected.
            hmItem.setSelected(NumberTextConverter.equalsNonNull(selectHMItem.getId(), hmItem.getId()));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return (items != null && items.size() > i) ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view is ignored, so the holder is
        // built but never reused.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_single_select_text, viewGroup, false);
        ViewHolder2 holder = new ViewHolder2();
        holder.titleView = (TextView) itemView.findViewById(R.id.tv_text);
        holder.selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
        holder.divider = (ImageView) itemView.findViewById(R.id.line);
        itemView.setTag(holder);

        HMItem hmItem = items.get(position);
        holder.titleView.setText(hmItem.getTitle());

        if (hmItem.isSelected()) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so titles stay aligned whether or not a row is
            // selected.
            holder.selectIcon.setVisibility(View.INVISIBLE);
        }

        // Hides the divider on the last row only. With 3 items, position 2 has no line.
        holder.divider.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        // Stores the HMItem under tag_hmitem so click handlers can get the row's item from the
        // view.
        itemView.setTag(R.id.tag_hmitem, hmItem);

        return itemView;
    }

    static class ViewHolder2 {
        private TextView titleView;
        private ImageView selectIcon;
        private ImageView divider;
    }
}

/*
 * Shows a list of HMItem rows, each with a title, an optional description, a selection marker and
 * a divider line. In select mode a row shows a tinted choice icon only when its item is selected;
 * otherwise it shows a checkbox that mirrors the item's selection. Every row shares the one click
 * listener given to the constructor and stores its item as a view tag, which is how that shared
 * listener can tell which item was tapped.
 */
package com.zenlavex.homemate.common.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.smarthome.gynoid.R;

import java.util.List;

public class TitleDescribeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<HMItem> items;
    private View.OnClickListener clickListener;
    /**
     * Defaults to false, so rows show checkboxes until select mode is turned on.
     */
    private boolean selectMode = false;

    public TitleDescribeAdapter(Context context, List<HMItem> items, View.OnClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
    }

    /**
     * Does not notify the adapter, so rows already bound keep their old look until they are
     * rebound, for example by setItems.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * The list is held by reference, not copied; notifyDataSetChanged rebinds every visible row.
     */
    public void setItems(List<HMItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_title_describe_select, parent, false);
        return new TitleDescribeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TitleDescribeViewHolder viewHolder = (TitleDescribeViewHolder) holder;
        HMItem item = items.get(position);
        String title = item.getTitle();
        viewHolder.titleView.setText(title);
        // Hidden for a null or empty description; the text is still set further down.
        if (TextUtils.isEmpty(item.getDescribe())) {
            viewHolder.describeView.setVisibility(View.GONE);
        } else {
            viewHolder.describeView.setVisibility(View.VISIBLE);
        }
        if (selectMode) {
            viewHolder.checkBox.setVisibility(View.GONE);
            if (item.isSelected()) {
                viewHolder.selectIcon.setVisibility(View.VISIBLE);
                viewHolder.selectIcon.setImageDrawable(ThemeDrawableFactory.getInstance().
                        getTopicTintedDrawable(context, R.drawable.icon_choice));
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not
                // shift when selection changes.
                viewHolder.selectIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.selectIcon.setVisibility(View.GONE);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            // A new checkbox drawable is built on every bind.
            viewHolder.checkBox.setButtonDrawable(ThemeDrawableFactory.getInstance().createCheckboxDrawable(context));
            viewHolder.checkBox.setChecked(item.isSelected());
        }
        viewHolder.describeView.setText(item.getDescribe());
        // The shared clickListener reads the tapped item back with getTag(R.id.tag_hmitem).
        holder.itemView.setTag(R.id.tag_hmitem, item);
        // Only the last row hides its divider; with 5 items that is position 4.
        if (position == getItemCount() - 1) {
            viewHolder.lineView.setVisibility(View.GONE);
        } else {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return items == null ? 0 : items.size();
    }

    class TitleDescribeViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView titleView;
        TextView describeView;
        CheckBox checkBox;
        ImageView selectIcon;
        View lineView;

        public TitleDescribeViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            // Every row root gets the same id, so a listener shared with other views can tell
            // these row clicks apart by getId().
            rootView.setId(R.id.item_title_describe_check);
            rootView.setOnClickListener(clickListener);
            titleView = itemView.findViewById(R.id.tv_title);
            lineView=itemView.findViewById(R.id.lineview);
            describeView = itemView.findViewById(R.id.tv_describe);
            checkBox = itemView.findViewById(R.id.memberCheckBox);
            selectIcon = itemView.findViewById(R.id.single_select_iv);
        }
    }
}

/*
 * Flattens status records grouped under date keys into one list of date headers and records, built
 * by StatusRecordListBuilder, and shows it in a pinned-section list. getItemViewType picks the row
 * type from each item's class, and getView inflates or reuses the matching layout.
 * isItemViewTypePinned makes date rows the pinned sections. setRecords replaces the whole list.
 */
package com.zenlavex.homemate.message;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.security.adapters.DateItem;
import com.zenlavex.homemate.util.StatusRecordListBuilder;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * <p>A bridge between device status records data and ListView.</p>
 *
 */
public class StatusRecordAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private static final String TAG = "i";
    private Context context;

    /**
     * Kept alongside items, but getView reads only items.
     */
    private LinkedHashMap<String, List<StatusRecord>> recordMap;
    /**
     * A mixed list of StatusRecord and DateItem objects in display order; getItemViewType tells
     * them apart by class.
     */
    private List<Object> items;
    private LayoutInflater inflater;
    /**
     * Type ids must stay below getViewTypeCount, which returns 3.
     */
    private static final int TYPE_DATE = 1;
    private static final int TYPE_STATUS_RECORD = 0;
    private static final int TYPE_OTHER = 2;


    public StatusRecordAdapter(Context context, Device device, LinkedHashMap<String, List<StatusRecord>> recordMap) {
        this.context = context;
        this.recordMap = recordMap;
        items = new ArrayList<>();
        // setRecords replaces the empty list created just above; it does not use the inflater, so
        // it can run before the inflater is set.
        setRecords(recordMap);
        inflater = LayoutInflater.from(context);
    }

    /**
     * 插入日期分隔数据
     * @param recordMap
     */
    public void setRecords(LinkedHashMap<String, List<StatusRecord>> recordMap) {
        // Does not call notifyDataSetChanged, so a caller that replaces records on a list already
        // shown has to do that itself.
        this.recordMap = recordMap;
        items = StatusRecordListBuilder.buildStatusList(recordMap);
    }


    @Override
    public int getCount() {
        // A null list counts as no rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Object statusItem = items.get(position);
        if (getItemViewType(position) == TYPE_STATUS_RECORD) {
            StatusViewHolder holder = null;
            if (view == null) {
                holder = new StatusViewHolder();
                view = inflater.inflate(R.layout.item_status_record, parent, false);
                // Child views are looked up once per inflation and kept in the holder, which is
                // stored as the view tag.
                holder.dividerView = view.findViewById(R.id.image_line1);
                holder.iconView = (ImageView)view.findViewById(R.id.smail_circle);
                holder.timeView = (TextView)view.findViewById(R.id.timeText);
                holder.textView = (TextView)view.findViewById(R.id.statusRecordText);
                view.setTag(holder);
            } else {
                holder = (StatusViewHolder)view.getTag();
            }
            // A null item leaves a recycled view showing its previous text.
            if (statusItem != null) {
                StatusRecord record = (StatusRecord)statusItem;
                // The stored time is multiplied by 1000, so it is taken as seconds and passed on
                // as milliseconds; 60 becomes 60000. The l suffix makes the product a long.
                holder.timeView.setText(TimeUtil.formatTime(record.getTime() * 1000l, false));
                holder.textView.setText(record.getText());
            }
        } else if (getItemViewType(position) == TYPE_DATE) {
            DateViewHolder holder;
            if (view == null) {
                holder = new DateViewHolder();
                view = inflater.inflate(R.layout.unstatusrecord_item, parent, false);
                holder.dateView = (TextView)view.findViewById(R.id.dateTextView);
                view.setTag(holder);
            } else {
                holder = (DateViewHolder)view.getTag();
            }
            if (statusItem != null) {
                DateItem item = (DateItem)statusItem;
                holder.dateView.setText(item.getDisplayText());
            }
        }

        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions and items of any other class fall through to TYPE_OTHER, for
        // which getView inflates nothing and returns convertView as is.
        if (items != null && position >= 0 && position < items.size()) {
            if (items.get(position) instanceof StatusRecord) {
                return TYPE_STATUS_RECORD;
            } else if (items.get(position) instanceof DateItem) {
                return TYPE_DATE;
            }
        }
        return TYPE_OTHER;
    }


    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of being passed to BaseAdapter.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever records are replaced.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        /**设置类型的个数*/
        return 3;
    }



    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // 1 is TYPE_DATE, so the date headers are the rows that stay pinned.
        return viewType == 1;
    }

    private class StatusViewHolder {
        public TextView timeView;
        public TextView textView;
        public ImageView iconView;
        public View dividerView;
    }

    private class DateViewHolder {
        public TextView dateView;
    }
}

/*
 * Feeds a pinned-section list of lock usage records grouped by date. setRecords flattens the
 * date-keyed map into one item list through StatusRecordListBuilder. In that list, StatusRecord
 * entries become record rows and DateItem entries become date headers. getItemViewType classifies
 * each item and drives both getView and getTotalHeight. Date headers are the pinned type, and
 * their weekday text is translated for Chinese locales by matching two parallel string arrays.
 */
package com.zenlavex.homemate.device.smartlock;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.security.adapters.DateItem;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.StatusRecordListBuilder;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 门锁使用记录的适配器
 */

public class StatusRecordAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * View type ids. They must stay below getViewTypeCount, and isItemViewTypePinned compares
     * against 1, the date type.
     */
    private static final int TYPE_RECORD = 0;
    private static final int TYPE_DATE = 1;
    private static final int TYPE_OTHER = 2;

    /**
     * Last map passed in; rows are drawn from items, not from this map.
     */
    private LinkedHashMap<String, List<StatusRecord>> records;
    private Context context = ViHomeProApp.getSharedContext();
    private BaseControlActivity activity;
    /**
     * Flattened rows rebuilt by buildItems, with records and date headers interleaved in display
     * order.
     */
    private List<Object> items;

    /**
     * Both row kinds are 48dp tall, converted to pixels once when the adapter is created.
     */
    private int recordHeight = DisplayUtil.dp2px(context, 48.0F);
    private int headerHeight = DisplayUtil.dp2px(context, 48.0F);
    private String[] weekNamesCn;
    private String[] weekNamesEn;

    /**
     * Loads the English and Chinese weekday arrays used by localizeWeekday, then builds the rows.
     */
    public StatusRecordAdapter(LinkedHashMap<String, List<StatusRecord>> records, BaseControlActivity
            activity, String category) {
        this.records = records;
        this.activity = activity;
        this.items = new ArrayList<>();
        weekNamesCn = activity.getResources().getStringArray(R.array.weeks_message_cn);
        weekNamesEn = activity.getResources().getStringArray(R.array.weeks_message_en);
        setRecords(records);
    }

    /**
     * Rebuilds items but does not call notifyDataSetChanged; a caller that changes the records of
     * an attached list must notify the list itself.
     */
    public void setRecords(LinkedHashMap<String, List<StatusRecord>> records) {
        this.records = records;
        buildItems(records);
    }

    private void buildItems(LinkedHashMap<String, List<StatusRecord>> records) {
        items = StatusRecordListBuilder.buildStatusList(records);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items != null ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions, including one past the end, and items of any other class fall
        // through to TYPE_OTHER. getView relies on this when it looks one row ahead.
        if (items != null && position < items.size()) {
            if (items.get(position) instanceof StatusRecord) {
                return TYPE_RECORD;
            }
            if (items.get(position) instanceof DateItem) {
                return TYPE_DATE;
            }
        }
        return TYPE_OTHER;

    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Sums row heights in pixels over all items. Every type counts 48dp, so 3 records and 1 header
     * total 4 × 48dp.
     */
    public int getTotalHeight() {
        int h = 0;
        if (items != null) {
            int N = items.size();
            for (int i = 0; i < N; i++) {
                int ty = getItemViewType(i);
                switch (ty) {
                    case TYPE_RECORD:
                        h += recordHeight;
                        break;
                    case TYPE_DATE:
                        h += headerHeight;
                        break;
                    case TYPE_OTHER:
                        h += recordHeight;
                        break;
                }
            }
        }
        return h;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Object object = items.get(i);
        switch (getItemViewType(i)) {
            case TYPE_RECORD:
                RecordViewHolder viewHolder;
                if (view == null) {
                    viewHolder = new RecordViewHolder();
                    view = View.inflate(viewGroup.getContext(), R.layout.item_status_record_align, null);
                    viewHolder.lineView = (LineView) view.findViewById(R.id.line);
                    viewHolder.lineImage = view.findViewById(R.id.image_line1);
                    viewHolder.circleImage = (ImageView) view.findViewById(R.id.smail_circle);
                    viewHolder.timeText = (TextView) view.findViewById(R.id.timeText);
                    viewHolder.statusText = (TextView) view.findViewById(R.id.statusRecordText);
                    viewHolder.editIcon = (ImageView) view.findViewById(R.id.memberEdit);

                    view.setTag(viewHolder);
                } else {
                    viewHolder = (RecordViewHolder) view.getTag();
                }
                if (object != null) {
                    StatusRecord record = (StatusRecord) object;
                    record.getDoorUser();

                    // Record time is in seconds and is multiplied by the long 1000L, so the
                    // millisecond value is computed in long arithmetic and cannot overflow int.
                    viewHolder.timeText.setText(TimeUtil.formatTime(record.getTime() * 1000L, false));
                    viewHolder.statusText.setText(record.getText());
                    // Type 1 records get a yellow circle and yellow text; every other type is
                    // drawn gray.
                    if (record.getType() == 1) {
                        viewHolder.circleImage.setImageResource(R.drawable.hollow_circle_yellow_shape);
                        viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.yellow_line_color));
                    } else {
                        viewHolder.circleImage.setImageResource(R.drawable.hollow_circle_gray_shape);
                        viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.gray_line_color));
                    }

                    // Hides the connector line when the next item is a header or when this is the
                    // last row. For the last index, i + 1 is out of range, so getItemViewType
                    // returns TYPE_OTHER.
                    viewHolder.lineView.setVisibility((getItemViewType(i + 1) == TYPE_DATE || getItemViewType(i + 1) == TYPE_OTHER) ? View.GONE : View.VISIBLE);

                    // The edit icon is hidden for every record row.
                    viewHolder.editIcon.setVisibility(View.GONE);
                }
                break;
            case TYPE_DATE:
                DateViewHolder dateViewHolder;
                if (view == null) {
                    dateViewHolder = new DateViewHolder();
                    view = View.inflate(viewGroup.getContext(), R.layout.unstatusrecord_item, null);
                    dateViewHolder.dateText = (TextView) view.findViewById(R.id.dateTextView);
                    view.setTag(dateViewHolder);
                } else {
                    dateViewHolder = (DateViewHolder) view.getTag();
                }
                if (object != null) {
                    DateItem dateItem = (DateItem) object;
                    // Header text passes through localizeWeekday before display.
                    dateViewHolder.dateText.setText(localizeWeekday(dateItem.getDateText()));
                }
                break;
        }

        return view;
    }


    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Returns the input unchanged for non-Chinese locales, for null arrays and for arrays of
     * unequal length. Otherwise the first English name found as a substring, in array order, has
     * all its occurrences replaced by the Chinese name at the same index. For example, text
     * containing weekNamesEn[2] gets that substring swapped for weekNamesCn[2].
     */
    private String localizeWeekday(String weekdayInEn) {
        if (!(LanguageUtil.isZhLocale() || LanguageUtil.isZhTwLocale())) {
            return weekdayInEn;
        }
        if (weekNamesEn != null && weekNamesCn != null && weekNamesEn.length == weekNamesCn.length) {
            int count = weekNamesEn.length;
            for (int index = 0; index < count; index++) {
                if (weekdayInEn.contains(weekNamesEn[index])) {
                    return weekdayInEn.replace(weekNamesEn[index], weekNamesCn[index]);
                }
            }
        }
        return weekdayInEn;
    }

    /**
     * The argument is a view type, not a position, so only TYPE_DATE headers are pinned.
     */
    @Override
    public boolean isItemViewTypePinned(int i) {
        return i == 1;
    }

    /**
     * Cached child views of a record row, stored in the row's tag.
     */
    class RecordViewHolder {
        public TextView statusText;
        public TextView timeText;
        public LineView lineView;
        public ImageView circleImage;
        public View lineImage;
        public ImageView editIcon;
    }

    /**
     * Cached text view of a date header row.
     */
    class DateViewHolder {
        public TextView dateText;
    }
}
